/*
 * Turns one platform layout into pixel margins and ARGB colour ints. The constructor stores the
 * layout and screen size, then buildStyle scales each percentage margin by the screen height or
 * width and parses each colour string, reordering opacity-plus-RGB strings for Color.parseColor
 * and falling back to a fixed colour when a value is null. With a null layout nothing is computed:
 * margins stay 0 and colours keep their field initialisers. Setters let callers overwrite any
 * computed value afterwards.
 */
package com.norrirex.ui.style;

import android.graphics.Color;

import com.norrirex.common.CommonUtils;
import com.norrirex.domain.PlatformLayout;

public class WidgetStyle {

    //region Private member variables
    PlatformLayout widgetLayout = null;
    int marginTop = 0;
    int marginLeft = 0;
    int marginRight = 0;
    int marginBottom = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * These initialisers only hold when the layout is null; otherwise buildStyle assigns its own
     * null fallbacks, which differ for some fields, e.g. navBarColor falls back to black rather
     * than white.
     */
    private int navBarColor=Color.WHITE;
    private int titleBarTextColour=Color.BLACK;
    private int titleBarColor=Color.BLACK;
    private int pageBgColor=Color.BLACK;
    private int navBarBgColor= Color.WHITE;
    private int sideSliderBackgroundColor=Color.WHITE;
    private int pageTxtColor=Color.WHITE;
    private int cellBackgroundColor=Color.BLACK;
    private int cellTxtColor=Color.WHITE;

    //endregion

    //region Constructor
    public WidgetStyle(PlatformLayout widgetLayout, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.widgetLayout = widgetLayout;
        buildStyle();
    }

    //endregion
    //region Private member functions
    private void buildStyle(){
        if(widgetLayout != null){
            // Top and bottom are percentages of the height, left and right of the width, rounded
            // up: margin_left "3" on a 1080-pixel width gives 1080 * 0.03 = 32.4, ceiling 33. A
            // null value counts as "0"; non-numeric text makes parseDouble throw.
            marginTop = Double.valueOf(Math.ceil(screenHeight * ((Double.parseDouble(widgetLayout.getMargin_top() == null ? "0" : widgetLayout.getMargin_top()) / 100)))).intValue();
            marginLeft = Double.valueOf(Math.ceil(screenWidth * ((Double.parseDouble(widgetLayout.getMargin_left() == null ? "0" : widgetLayout.getMargin_left()) / 100)))).intValue();
            marginRight = Double.valueOf(Math.ceil(screenWidth * ((Double.parseDouble(widgetLayout.getMargin_right() == null ? "0" : widgetLayout.getMargin_right()) / 100)))).intValue();
            marginBottom = Double.valueOf(Math.ceil(screenHeight * ((Double.parseDouble(widgetLayout.getMargin_bottom() == null ? "0" : widgetLayout.getMargin_bottom()) / 100)))).intValue();
            String pageBgColor = widgetLayout.getPage_bg_color();
            // Strings longer than six characters are taken as carrying opacity; the two extracted
            // parts are joined second-first so the string after "#" matches the alpha-first order
            // Color.parseColor needs for eight digits, while a six-digit "336699" skips this and
            // parses as opaque.
            if (isRRGGBBAAColor(pageBgColor)) {
                //It is opacity + RGB
                String[] colorArray = CommonUtils.getInstance().extractRGBAAValues(pageBgColor);
                pageBgColor = colorArray[1] + colorArray[0];
            }
            // Null falls back to black; any other string must be valid hex, or parseColor throws
            // IllegalArgumentException.
            this.pageBgColor = pageBgColor == null ? Color.BLACK : Color.parseColor("#" + pageBgColor);
            String navBarColor= widgetLayout.getNav_bar_color();
            if(isRRGGBBAAColor(navBarColor)){
                //It is opacity + RGB
                String[] colorArray= CommonUtils.getInstance().extractRGBAAValues(navBarColor);
                navBarColor=colorArray[1]+colorArray[0];
            }
            this.navBarColor= navBarColor==null? Color.BLACK : Color.parseColor("#"+navBarColor);
            String cellBackgroundColor = widgetLayout.getCell_background_color();
            if(isRRGGBBAAColor(cellBackgroundColor)){
                String[] colorArray=CommonUtils.getInstance().extractRGBAAValues(cellBackgroundColor);
                cellBackgroundColor =colorArray[1]+colorArray[0];
            }
            this.cellBackgroundColor=cellBackgroundColor==null? Color.BLACK : Color.parseColor("#"+cellBackgroundColor);

            String titleBarTextColor = widgetLayout.getTitle_bar_text_color();
            if (isRRGGBBAAColor(titleBarTextColor)) {
                //It is opacity +RGB
                String[] colorArray = CommonUtils.getInstance().extractRGBAAValues(titleBarTextColor);
                titleBarTextColor = colorArray[1] + colorArray[0];
            }
            // The title bar text and page text colours fall back to white when unset.
            this.titleBarTextColour = titleBarTextColor == null ? Color.WHITE : Color.parseColor("#" + titleBarTextColor);

            String pageTxtColor=widgetLayout.getPage_text_color();
            if(isRRGGBBAAColor(pageTxtColor)){
                //It is opacity +RGB
                String[] colorArray=CommonUtils.getInstance().extractRGBAAValues(pageTxtColor);
                pageTxtColor=colorArray[1]+colorArray[0];
            }
            this.pageTxtColor=pageTxtColor==null? Color.WHITE : Color.parseColor("#"+pageTxtColor);

            String cellTxtColor= widgetLayout.getCell_text_color();
            if(isRRGGBBAAColor(cellTxtColor)) {
                //It is opacity + RGB
                String[] colorArray = CommonUtils.getInstance().extractRGBAAValues(cellTxtColor);
                cellTxtColor = colorArray[1] + colorArray[0];
            }
            // Cell text, title bar and nav bar background fall back to transparent when unset,
            // unlike the black or white used for the other colours.
            this.cellTxtColor=cellTxtColor==null? Color.TRANSPARENT:Color.parseColor("#"+cellTxtColor);

            String titleBarColor=widgetLayout.getTitle_bar_color();
            if(isRRGGBBAAColor(titleBarColor)){
                //It is opacity + RGB
                String[] colorArray=CommonUtils.getInstance().extractRGBAAValues(titleBarColor);
                titleBarColor=colorArray[1]+colorArray[0];
            }
            this.titleBarColor=titleBarColor==null? Color.TRANSPARENT:Color.parseColor("#"+titleBarColor);

            String navBarBgColor=widgetLayout.getNav_bar_background_color();
            if(isRRGGBBAAColor(navBarBgColor)){
                //It is opacity + RGB
                String[] colorArray=CommonUtils.getInstance().extractRGBAAValues(navBarBgColor);
                navBarBgColor=colorArray[1]+colorArray[0];
            }
            this.navBarBgColor=navBarBgColor==null? Color.TRANSPARENT:Color.parseColor("#"+navBarBgColor);

            String sideSliderBackgroundColor=widgetLayout.getSide_slider_background_color();
            if(isRRGGBBAAColor(sideSliderBackgroundColor)) {
                //It is opacity + RGB
                String[] colorArray = CommonUtils.getInstance().extractRGBAAValues(sideSliderBackgroundColor);
                sideSliderBackgroundColor = colorArray[1] + colorArray[0];
            }
            // The side slider falls back to white when unset.
            this.sideSliderBackgroundColor=sideSliderBackgroundColor==null? Color.WHITE:Color.parseColor("#"+sideSliderBackgroundColor);
        }
    }

    /**
     * Only the length is checked: "FF336699" qualifies and "336699" does not, and the characters
     * themselves are not validated.
     */
    public static boolean isRRGGBBAAColor(String color) {
        return color != null && color.length() > 6;
    }
    //endregion

    //region Getter setters

    public int getMarginTop() {
        return marginTop;
    }

    /**
     * Setters overwrite values computed in the constructor; nothing recomputes them, so an
     * override holds until set again.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public int getNavBarColor(){return navBarColor;}

    public void setNavBarColor(int navBarColor){this.navBarColor=navBarColor; }

   public int getTitleBarTextColour(){return titleBarTextColour;}

   public void setTitleBarTextColour(int titleBarTextColor){this.titleBarTextColour=titleBarTextColor;}

    public int getPageBgColor(){return pageBgColor;}

    public void setPageBgColor(int pageBgColor){this.pageBgColor=pageBgColor;}

    public void setCellBackgroundColor(int cellBackgroundColor){this.cellBackgroundColor=cellBackgroundColor;}

    public int getPageTxtColor(){return pageTxtColor;}

    public void setPageTxtColor(int pageTxtColor){ this.pageTxtColor=pageTxtColor;}

    public int getCellTxtColor(){return cellTxtColor;}

    public void setCellTxtColor(int cellTxtColor){this.cellTxtColor=cellTxtColor;}

    public int getTitleBarColor(){return titleBarColor;}

    public void setTitleBarColor(int titleBarColor){this.titleBarColor=titleBarColor;}


    public int getCell_height(){
        // Reads cell_height on each call rather than at construction; returns 0 with no layout,
        // and otherwise needs a whole-number string, since Integer.parseInt throws on null or
        // non-numeric text.
        return widgetLayout==null?0:Integer.parseInt(widgetLayout.getCell_height());
    }

    public int getNavBarBgColor(){return navBarBgColor;}

    public void setNavBarBgColor(int navBarBgColor){this.navBarBgColor=navBarBgColor;}

    public int getSideSliderBackgroundColor(){return sideSliderBackgroundColor;}

    public void setSideSliderBackgroundColor(int sideSliderBackgroundColor){this.sideSliderBackgroundColor=sideSliderBackgroundColor;}
    //endregion
}

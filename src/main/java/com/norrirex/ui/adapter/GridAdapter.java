/*
 * Fills home-screen grid cells, each with a widget title and an icon. The constructor reads the
 * home widget layout from the application's platform styling and derives the title text color from
 * it. getView then uses that layout's cell height, or a default of 200, to scale each widget's
 * normal and pressed icons. The two icons become a two-state button image, and the normal icon is
 * also cached in the application. Per-widget settings control the icon tint and whether the title
 * is hidden. A widget without advanced settings images leaves its cell as it was inflated or
 * recycled.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.style.WidgetStyle;

import java.util.ArrayList;

 /* <p>This is the adapter for Grid View.</p>
 */
public class GridAdapter extends BaseAdapter {

	/** The tag for this class. */
	private final String TAG = this.getClass().getSimpleName();

	private LayoutInflater mInflater;
	private Context mContext;
	NorriRexApplicationContext norriRexApplicationContext = null;
	/**
	 * Replaced by the constructor argument; getCount reads its size directly, so it must not be
	 * null.
	 */
	private ArrayList<NorriRexWidget> widgetList=new ArrayList<NorriRexWidget>();
 	private NorriRexWidgetHandler norriRexWidgetHandler = null;
	/**
	 * Supplies the title text color and the cell height used to scale the icons.
	 */
	private PlatformLayout homeLayout = null;
	/**
	 * Starts as black and is replaced in the constructor when the layout gives a color.
	 */
	int textColor = Color.BLACK;
	/**
	 * <p> Initialize Grid Adapter.</p>
	 * @param context
	 * @param widgetList
	 * @param numColumns
	 */
	public GridAdapter( final Context context, final ArrayList<NorriRexWidget> widgetList, int numColumns) {
	   mContext=context;  
	   this.widgetList=widgetList; 
      mInflater=(LayoutInflater) mContext.getSystemService(context.LAYOUT_INFLATER_SERVICE);
      norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(mContext);
      norriRexApplicationContext = (NorriRexApplicationContext) mContext.getApplicationContext();
      homeLayout = norriRexApplicationContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout();
     
      // The extracted value gets a "#" prefix before Color.parseColor, which throws
      // IllegalArgumentException on text it cannot parse; a null result falls back to black.
      String extractedColor = CommonUtils.extractRGBValues(homeLayout.getText_color());
      if(extractedColor != null){
         textColor = Color.parseColor("#"+extractedColor);
      }else{
    	  textColor = Color.BLACK;    
      }
   }

   @Override
   public int getCount() {
      return widgetList.size();
   }

   @Override
   public Object getItem(int position) {  
      return widgetList.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Every position returns id 0, so callers cannot tell items apart by id.
      return 0;
   }

 	/* <p> Section for wrapping the view. </p>*/
   private static class RecordHolder {
	      TextView widgetTitle;
	      ImageView widgetIcon;
	   }
   
   
   /* <p> Method for getting view. </p>*/
   @Override
   public View getView(int position, View row, ViewGroup parent) {
      RecordHolder holder=null;
      if(row == null){
         row=mInflater.inflate(R.layout.fragment_home_widget_grid_item, parent, false);
         holder=new RecordHolder();
         
         holder.widgetTitle= (TextView) row.findViewById(R.id.widget_title);
         holder.widgetIcon=(ImageView) row.findViewById(R.id.widget_image);
         // New cells start with a white filter; the per-widget tint below replaces it or clears
         // it.
         holder.widgetIcon.setColorFilter(Color.WHITE); //Set to white, so it would not impact the image
         row.setTag(holder);
      }else{
         holder=(RecordHolder)row.getTag();           
      }
      final  NorriRexWidget widget=widgetList.get(position);
      // Only widgets that have both advanced settings and settings images are bound; any other
      // widget leaves the row returned untouched.
      if((widget.getAdvanced_settings() != null) && (widget.getAdvanced_settings().getAdvanced_settings_images() != null)){
    	    String themeColorRRGGBBAA = widget.getAdvanced_settings().getIcon_color();
   			if (themeColorRRGGBBAA != null && (!themeColorRRGGBBAA.isEmpty())){
    			 String convertedColor = themeColorRRGGBBAA;
    			 // When the value is in RRGGBBAA form, it is rebuilt as the RGB part (index 1)
    			 // followed by the alpha part (index 0) of the extracted pair.
    			 if(WidgetStyle.isRRGGBBAAColor(themeColorRRGGBBAA)){
  		    		 String[] colorParts = CommonUtils.extractRGBAAValues(themeColorRRGGBBAA);
  		    		 String rgb = colorParts[1];
  		    		 String aa = colorParts[0];
  		    		 convertedColor = rgb+aa;
  		    	 }  
   		    holder.widgetIcon.setColorFilter(Color.parseColor("#"+convertedColor));
   		 }else{
   			 // A missing or empty icon color removes every filter, including the white one set
   			 // when the cell was created.
   			 holder.widgetIcon.setColorFilter(null);
   		 }	
   			String widgetIconOnPress = widget.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon_on_press();
		    String widgetIconUrl = widget.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon();
			// Boolean.valueOf yields true only for "true" in any case; null or other text keeps
			// the title visible.
			boolean isHideMenu = Boolean.valueOf(widget.getAdvanced_settings().getHide_menu());
			
			if(isHideMenu){			  
			   holder.widgetTitle.setVisibility(View.GONE);
			}else{ 
				holder.widgetTitle.setVisibility(View.VISIBLE);
				holder.widgetTitle.setTextColor(textColor);
			   holder.widgetTitle.setText(widget.getTitle());
			}
			
			// Bitmap for the pressed state, scaled below to the same height as the normal icon.
			Bitmap backgroundImage = norriRexWidgetHandler.getImageBitMap(widgetIconOnPress);
			Bitmap bitMapImage ;
		//Default height is 200
		     float scaleToHeight = 200;
		     
		     // The layout's cell height overrides the default when it parses; "150" gives 150f,
		     // while "abc" is logged and leaves 200.
		     if (TextUtils.isEmpty(homeLayout.getCell_height()) == false)
		      {
		      try{
		    	  scaleToHeight =  Float.parseFloat(homeLayout.getCell_height());
		    	  
		      } catch(NumberFormatException nfe) {
					Log.e(TAG, nfe.getMessage());
			  }
		      }
		     
	          backgroundImage = resizeImagesToLayout(holder.widgetIcon, backgroundImage, scaleToHeight);
	               
	  	   bitMapImage = norriRexWidgetHandler.getImageBitMap(widgetIconUrl);
	
	  	   bitMapImage = resizeImagesToLayout(holder.widgetIcon, bitMapImage, scaleToHeight);
	         
	  	 // The scaled normal icon is stored in the application's memory cache under its URL.
	  	 norriRexApplicationContext.addBitmapToMemoryCache(widgetIconUrl, bitMapImage); //Save into the cache
		    // Both bitmaps are passed as the pressed then the normal state; if only one exists it
		    // serves both states, and if neither exists the icon is left as it is.
		    if((backgroundImage != null) && (bitMapImage != null)){
		    	CommonUtils.getInstance().setButtonState(mContext, holder.widgetIcon, backgroundImage, bitMapImage);
		    }else{
		    	if((backgroundImage != null) && (bitMapImage == null)){
		    		CommonUtils.getInstance().setButtonState(mContext, holder.widgetIcon, backgroundImage, backgroundImage);
		    		 
		    	}else if(backgroundImage == null && bitMapImage != null){
		    		CommonUtils.getInstance().setButtonState(mContext, holder.widgetIcon, bitMapImage, bitMapImage);
		    		
		    	}
		   }   	
   	
      }        
           
      return row;     
   }
   
	
	public ArrayList<NorriRexWidget> getWidgetList() {
		return widgetList;
	}

	public void setWidgetList(ArrayList<NorriRexWidget> widgetList) {
		this.widgetList = widgetList;
	}

	/**
	 * Delegates to CommonUtils, which scales the bitmap toward the given height for the target
	 * view.
	 */
	public Bitmap resizeImagesToLayout(ImageView resizeView, Bitmap unscaledBitmap,  Float scaleToHeight) {
		 return CommonUtils.getInstance().scaleImage(mContext, resizeView, unscaledBitmap, scaleToHeight);    
	}  

	/**
	 * An overload that returns the bitmap unchanged, without scaling.
	 */
	public Bitmap resizeImagesToLayout(ImageView resizeView, Bitmap unscaledBitmap) {
		return unscaledBitmap;
	}

}

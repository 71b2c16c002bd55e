/*
 * Holds one layout's display settings as plain mutable properties, nearly all of them strings,
 * plus two Android Bitmap references. Every field starts as null and changes only through its own
 * setter. No method reads one field to compute another, so callers may fill the object field by
 * field in any order and read back exactly what they stored. Colors, margins, heights, counts and
 * on/off switches all stay as unparsed text, so any conversion or checking happens in the code
 * that reads them. No locking guards the fields, so callers that share one instance across threads
 * must coordinate access themselves.
 */
package com.norrirex.domain;

import android.graphics.Bitmap;

public class PlatformLayout {

	/**
	 * The explicit null initializers match Java's default, so a getter called before its setter
	 * returns null and every reader has to allow for that.
	 */
	private String id = null;
	private String transition_type = null;
	private String page_layout = null;
	/**
	 * Kept as text even though it names a count; a reader that needs a number must parse it and
	 * handle null or non-numeric content itself.
	 */
	private String icons_per_row = null;
	/**
	 * The four margins are independent strings with no unit or format enforced here; setting one
	 * leaves the other three untouched.
	 */
	private String margin_top = null;
	private String margin_bottom = null;
	private String margin_left = null;
	private String margin_right = null;
	private String horizontal_alignment = null;
	private String vertical_alignment = null;
	private String nav_bar = null;
	/**
	 * Color fields hold whatever string was given; nothing here checks the format, so a value that
	 * cannot be parsed only shows up where a reader converts it.
	 */
	private String text_color = null;
	private String bg_color = null;
	private String selection_color = null;
	private String selection_text_color = null;
	/**
	 * cell_hieght and the later cell_height are two separate fields with their own accessors;
	 * writing one leaves the other unchanged, so the code that fills this object and the code that
	 * reads it must use the same one.
	 */
	private String cell_hieght = null;
	private String separator_color = null;

	/**
	 * Settings such as this one, include_tab_bar and include_side_slider act like switches but are
	 * strings, not booleans; this class gives their content no meaning and returns null, empty or
	 * unexpected text unchanged.
	 */
	private String include_nav_bar = null;
	private String nav_bar_background_color = null;
	private String include_tab_bar = null;
	
	/**
	 * Another switch-like string; whatever the setter receives is returned as is, with no
	 * conversion to a boolean.
	 */
	private String slide_tabbar_on_press = null;
 
	/**
	 * The four side_slider fields form a group whose accessors follow them directly, before the
	 * rest of the field declarations; this placement has no effect on behaviour.
	 */
	private String include_side_slider=null;
	private String side_slider_background_color=null;
	private String side_slider_transition_type=null;
	private String side_slider_display_widget_groupings=null;
	
	public String getInclude_side_slider() {
		return include_side_slider;
	}

	public void setInclude_side_slider(String include_side_slider) {
		this.include_side_slider = include_side_slider;
	}

	public String getSide_slider_background_color() {
		return side_slider_background_color;
	}

	public void setSide_slider_background_color(String side_slider_background_color) {
		this.side_slider_background_color = side_slider_background_color;
	}

	public String getSide_slider_transition_type() {
		return side_slider_transition_type;
	}

	public void setSide_slider_transition_type(String side_slider_transition_type) {
		this.side_slider_transition_type = side_slider_transition_type;
	}

	public String getSide_slider_display_widget_groupings() {
		return side_slider_display_widget_groupings;
	}

	public void setSide_slider_display_widget_groupings(
			String side_slider_display_widget_groupings) {
		this.side_slider_display_widget_groupings = side_slider_display_widget_groupings;
	}

	/**
	 * Second block of fields: page_text_color, page_bg_color and the cell_ colors are kept apart
	 * from text_color, bg_color and the selection colors above, and setting one never updates its
	 * counterpart.
	 */
	private String page_text_color = null;
	private String page_bg_color = null;
	private String title_bar_color = null;
	private String title_bar_text_color = null;
	private String bar_text_alignment = null;
	private String display_title_bar = null;
	private String nav_bar_color = null;
	private String cell_text_alignment = null;
	private String cell_height = null;
	private String cell_text_color = null;
	private String cell_selection_color = null;
	private String cell_selection_text_color = null;
	private String cell_background_color = null;
	private String list_separator_color = null;
	/**
	 * Switch-like string like include_nav_bar; its content is not interpreted here.
	 */
	private String rounded_corners = null;
	/**
	 * layoutType is the only camel-case string field, so its accessor names follow that spelling
	 * rather than the underscore style used by the others.
	 */
	private String layoutType = null;
	private String header_font = null;
	private String body_font = null;
	/**
	 * Stored as plain text like the other switch-like settings; nothing here loads a font.
	 */
	private String add_custom_font = null;
	/**
	 * The two Bitmap fields have no initializer and so also start as null; the setters store the
	 * given reference directly, so the caller and this object share the same Bitmap instance.
	 */
	private Bitmap otherScreenNavBarBitmap;
	private Bitmap homeScreenNavBarBitmap;
	/**
	 * welcome_message and side_slider_footer_link are free text, returned exactly as set.
	 */
	private String welcome_message=null;
	private String side_slider_footer_link=null;
	
	private String include_live_tile = null;
	/**
	 * nav_bar_image is a string and is not linked to either Bitmap field; setting it neither loads
	 * nor replaces a bitmap.
	 */
	private String nav_bar_image = null;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTransition_type() {
		return transition_type;
	}
	public void setTransition_type(String transition_type) {
		this.transition_type = transition_type;
	}
	public String getPage_layout() {
		return page_layout;
	}
	public void setPage_layout(String page_layout) {
		this.page_layout = page_layout;
	}
	public String getIcons_per_row() {
		return icons_per_row;
	}
	public void setIcons_per_row(String icons_per_row) {
		this.icons_per_row = icons_per_row;
	}
	public String getMargin_top() {
		return margin_top;
	}
	public void setMargin_top(String margin_top) {
		this.margin_top = margin_top;
	}
	public String getMargin_bottom() {
		return margin_bottom;
	}
	public void setMargin_bottom(String margin_bottom) {
		this.margin_bottom = margin_bottom;
	}
	public String getMargin_left() {
		return margin_left;
	}
	public void setMargin_left(String margin_left) {
		this.margin_left = margin_left;
	}
	public String getMargin_right() {
		return margin_right;
	}
	public void setMargin_right(String margin_right) {
		this.margin_right = margin_right;
	}
	public String getHorizontal_alignment() {
		return horizontal_alignment;
	}
	public void setHorizontal_alignment(String horizontal_alignment) {
		this.horizontal_alignment = horizontal_alignment;
	}
	public String getVertical_alignment() {
		return vertical_alignment;
	}
	public void setVertical_alignment(String vertical_alignment) {
		this.vertical_alignment = vertical_alignment;
	}
	public String getNav_bar() {
		return nav_bar;
	}
	public void setNav_bar(String nav_bar) {
		this.nav_bar = nav_bar;
	}
	public String getText_color() {
		return text_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public String getSelection_color() {
		return selection_color;
	}
	public void setSelection_color(String selection_color) {
		this.selection_color = selection_color;
	}
	public String getSelection_text_color() {
		return selection_text_color;
	}
	public void setSelection_text_color(String selection_text_color) {
		this.selection_text_color = selection_text_color;
	}
	/**
	 * Returns only what setCell_hieght stored; getCell_height further down reads the other field.
	 */
	public String getCell_hieght() {
		return cell_hieght;
	}
	public void setCell_hieght(String cell_hieght) {
		this.cell_hieght = cell_hieght;
	}
	public String getSeparator_color() {
		return separator_color;
	}
	public void setSeparator_color(String separator_color) {
		this.separator_color = separator_color;
	}
	public String getPage_text_color() {
		return page_text_color;
	}
	public void setPage_text_color(String page_text_color) {
		this.page_text_color = page_text_color;
	}
	public String getPage_bg_color() {
		return page_bg_color;
	}
	public void setPage_bg_color(String page_bg_color) {
		this.page_bg_color = page_bg_color;
	}
	public String getTitle_bar_color() {
		return title_bar_color;
	}
	public void setTitle_bar_color(String title_bar_color) {
		this.title_bar_color = title_bar_color;
	}
	public String getTitle_bar_text_color() {
		return title_bar_text_color;
	}
	public void setTitle_bar_text_color(String title_bar_text_color) {
		this.title_bar_text_color = title_bar_text_color;
	}
	public String getBar_text_alignment() {
		return bar_text_alignment;
	}
	public void setBar_text_alignment(String bar_text_alignment) {
		this.bar_text_alignment = bar_text_alignment;
	}
	public String getDisplay_title_bar() {
		return display_title_bar;
	}
	public void setDisplay_title_bar(String display_title_bar) {
		this.display_title_bar = display_title_bar;
	}
	public String getNav_bar_color() {
		return nav_bar_color;
	}
	public void setNav_bar_color(String nav_bar_color) {
		this.nav_bar_color = nav_bar_color;
	}
	public String getCell_text_alignment() {
		return cell_text_alignment;
	}
	public void setCell_text_alignment(String cell_text_alignment) {
		this.cell_text_alignment = cell_text_alignment;
	}
	/**
	 * Reads cell_height, not cell_hieght; a value set through setCell_hieght will not appear here.
	 */
	public String getCell_height() {
		return cell_height;
	}
	public void setCell_height(String cell_height) {
		this.cell_height = cell_height;
	}
	public String getCell_text_color() {
		return cell_text_color;
	}
	public void setCell_text_color(String cell_text_color) {
		this.cell_text_color = cell_text_color;
	}
	public String getCell_selection_color() {
		return cell_selection_color;
	}
	public void setCell_selection_color(String cell_selection_color) {
		this.cell_selection_color = cell_selection_color;
	}
	public String getCell_selection_text_color() {
		return cell_selection_text_color;
	}
	public void setCell_selection_text_color(String cell_selection_text_color) {
		this.cell_selection_text_color = cell_selection_text_color;
	}
	public String getCell_background_color() {
		return cell_background_color;
	}
	public void setCell_background_color(String cell_background_color) {
		this.cell_background_color = cell_background_color;
	}
	public String getList_separator_color() {
		return list_separator_color;
	}
	public void setList_separator_color(String list_separator_color) {
		this.list_separator_color = list_separator_color;
	}
	public String getRounded_corners() {
		return rounded_corners;
	}
	public void setRounded_corners(String rounded_corners) {
		this.rounded_corners = rounded_corners;
	}
	public String getLayoutType() {
		return layoutType;
	}
	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}
	public String getInclude_nav_bar() {
		return include_nav_bar;
	}
	public void setInclude_nav_bar(String include_nav_bar) {
		this.include_nav_bar = include_nav_bar;
	}
	
	public String getNav_bar_background_color() {
		return nav_bar_background_color;
	}
	public void setNav_bar_background_color(String nav_bar_background_color) {
		this.nav_bar_background_color = nav_bar_background_color;
	}
	public String getInclude_tab_bar() {
		return include_tab_bar;
	}
	public void setInclude_tab_bar(String include_tab_bar) {
		this.include_tab_bar = include_tab_bar;
	}
	
	public String getInclude_live_tile() {
		return include_live_tile;
	}
	public void setInclude_live_tile(String include_live_tile) {
		this.include_live_tile = include_live_tile;
	}
	public String getNav_bar_image() {
		return nav_bar_image;
	}
	public void setNav_bar_image(String nav_bar_image) {
		this.nav_bar_image = nav_bar_image;
	}
	
	public String getHeader_font() {
		return header_font;
	}
	public void setHeader_font(String header_font) {
		this.header_font = header_font;
	}
	public String getBody_font() {
		return body_font;
	}
	public void setBody_font(String body_font) {
		this.body_font = body_font;
	}
	public Bitmap getOtherScreenNavBarBitmap() {
		return otherScreenNavBarBitmap;
	}
	/**
	 * Passing null clears the stored image, and getOtherScreenNavBarBitmap then returns null.
	 */
	public void setOtherScreenNavBarBitmap(Bitmap otherScreenNavBarBitmap) {
		this.otherScreenNavBarBitmap = otherScreenNavBarBitmap;
	}
	public Bitmap getHomeScreenNavBarBitmap() {
		return homeScreenNavBarBitmap;
	}
	/**
	 * Like the other-screen setter, this keeps the reference passed in, and null clears it.
	 */
	public void setHomeScreenNavBarBitmap(Bitmap homeScreenNavBarBitmap) {
		this.homeScreenNavBarBitmap = homeScreenNavBarBitmap;
	}
	public String getAdd_custom_font() {
		return add_custom_font;
	}
	public void setAdd_custom_font(String add_custom_font) {
		this.add_custom_font = add_custom_font;
	}
	public String getSlide_tabbar_on_press() {
		return slide_tabbar_on_press;
	}
	public void setSlide_tabbar_on_press(String slide_tabbar_on_press) {
		this.slide_tabbar_on_press = slide_tabbar_on_press;
	}

	public String getWelcome_message() {
		return welcome_message;
	}

	public void setWelcome_message(String welcome_message) {
		this.welcome_message = welcome_message;
	}
	public String getSide_slider_footer_link() {
		return side_slider_footer_link;
	}

	public void setSide_slider_footer_link(String side_slider_footer_link) {
		this.side_slider_footer_link = side_slider_footer_link;
	}
	 

	
}

/*
 * Groups the image references for one set of advanced settings: tab bar, side bar and widget
 * icons, pressed-state icons, a live tile file, a header image and a full-width side menu image.
 * Each image is a string field that stays null until set, and the object links back through
 * advance_settings_id and widget_id.
 */
package com.norrirex.domain;

public class AdvancedSettingsImages {

	/**
	 * A primitive int, so it reads 0 rather than null before setId is called, unlike every other
	 * field here.
	 */
	private int id;
	private String tab_bar_icon = null;
	private String side_bar_menu_icon = null;
	/**
	 * Each pressed-state icon sits next to its normal icon, and either one may be null on its own.
	 */
	private String tab_bar_icon_on_press = null;
	private String widget_icon = null;
	private String widget_icon_on_press = null;
	/**
	 * Stored as a string, as AdvancedSettings.id is, so the two can be compared as text.
	 */
	private String advance_settings_id = null;
	private String widget_id = null;
	/**
	 * Kept apart from the live_tile string in AdvancedSettings; this class holds only the image
	 * reference.
	 */
	private String live_tile_file = null;
	private String header_image = null;
	private String side_menu_full_width_image = null;
	
	public String getTab_bar_icon() {
		return tab_bar_icon;
	}
	public void setTab_bar_icon(String tab_bar_icon) {
		this.tab_bar_icon = tab_bar_icon;
	}
	public String getTab_bar_icon_on_press() {
		return tab_bar_icon_on_press;
	}
	public void setTab_bar_icon_on_press(String tab_bar_icon_on_press) {
		this.tab_bar_icon_on_press = tab_bar_icon_on_press;
	}
	public String getWidget_icon() {
		return widget_icon;
	}
	public void setWidget_icon(String widget_icon) {
		this.widget_icon = widget_icon;
	}
	public String getWidget_icon_on_press() {
		return widget_icon_on_press;
	}
	public void setWidget_icon_on_press(String widget_icon_on_press) {
		this.widget_icon_on_press = widget_icon_on_press;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAdvance_settings_id() {
		return advance_settings_id;
	}
	public void setAdvance_settings_id(String advance_settings_id) {
		this.advance_settings_id = advance_settings_id;
	}
	public String getWidget_id() {
		return widget_id;
	}
	public void setWidget_id(String widget_id) {
		this.widget_id = widget_id;
	}
  public String getSide_bar_menu_icon() {
    return side_bar_menu_icon;
  }
  public void setSide_bar_menu_icon(String side_bar_menu_icon) {
    this.side_bar_menu_icon = side_bar_menu_icon;
  }
  public String getLive_tile_file() {
    return live_tile_file;
  }
  public void setLive_tile_file(String live_tile_file) {
    this.live_tile_file = live_tile_file;
  }
  public String getHeader_image() {
    return header_image;
  }
  public void setHeader_image(String header_image) {
    this.header_image = header_image;
  }
  public String getSide_menu_full_width_image() {
    return side_menu_full_width_image;
  }
  public void setSide_menu_full_width_image(String side_menu_full_width_image) {
    this.side_menu_full_width_image = side_menu_full_width_image;
  }
}

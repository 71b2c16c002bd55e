/*
 * Carries the advanced display settings tied to a widget through widget_id, as nullable strings,
 * plus an image set and data connectors as nested objects. Every flag, colour and alignment is
 * kept as text rather than as a boolean or number, so callers parse or compare the strings
 * themselves. Nothing is checked or defaulted: each field starts null and each setter stores
 * whatever it is given, null included.
 */
package com.norrirex.domain;

public class AdvancedSettings {
	/**
	 * Kept as a string, unlike the int id of AdvancedSettingsImages, so comparing the two ids
	 * needs a conversion.
	 */
	private String id = null;
	/**
	 * Flags such as this one are strings, so a value like "true", "1" or null passes through
	 * unchanged and callers decide what counts as on.
	 */
	private String show_widget_on_home_screen = null;
	private String highlight_cell = null;
	private String hide_menu = null;
	private String show_as_tab_bar = null;
	private String show_as_sidemenu = null;
	/**
	 * The side menu colours are separate fields from icon_color and text_color below, so the two
	 * sets of colours are set independently.
	 */
	private String sidemenu_icon_color = null;
	private String sidemenu_text_color = null;
	private String icon_color = null;
	private String live_tile = null;
	private String text_color = null;
	private String vertical_alignment = null;
	private String horizontal_alignment = null;
	private String hide_widget = null;
	private String hero_tab_bar_item = null;
	/**
	 * Links these settings to a widget by id, stored as text.
	 */
	private String widget_id = null;
	/**
	 * Both timestamps are raw strings; no parsing or format check happens here.
	 */
	private String created_at = null;
	private String updated_at = null;
	/**
	 * The login and password requirements are also strings with no default, so whoever reads them
	 * must handle null.
	 */
	private String require_login = null;
	private String require_password = null;
	
	/**
	 * Both nested objects start null and get no lazy creation, unlike
	 * DataConnectors.getData_connector, so callers must check for null.
	 */
	private AdvancedSettingsImages advanced_settings_images = null;
	private DataConnectors data_connectors = null;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShow_widget_on_home_screen() {
		return show_widget_on_home_screen;
	}
	public void setShow_widget_on_home_screen(String show_widget_on_home_screen) {
		this.show_widget_on_home_screen = show_widget_on_home_screen;
	}
	public String getHighlight_cell() {
		return highlight_cell;
	}
	public void setHighlight_cell(String highlight_cell) {
		this.highlight_cell = highlight_cell;
	}
	public String getHide_menu() {
		return hide_menu;
	}
	public void setHide_menu(String hide_menu) {
		this.hide_menu = hide_menu;
	}
	public String getShow_as_tab_bar() {
		return show_as_tab_bar;
	}
	public void setShow_as_tab_bar(String show_as_tab_bar) {
		this.show_as_tab_bar = show_as_tab_bar;
	}
	public String getIcon_color() {
		return icon_color;
	}
	public void setIcon_color(String icon_color) {
		this.icon_color = icon_color;
	}
	public String getLive_tile() {
		return live_tile;
	}
	public void setLive_tile(String live_tile) {
		this.live_tile = live_tile;
	}
	public String getText_color() {
		return text_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	public String getVertical_alignment() {
		return vertical_alignment;
	}
	public void setVertical_alignment(String vertical_alignment) {
		this.vertical_alignment = vertical_alignment;
	}
	public String getHorizontal_alignment() {
		return horizontal_alignment;
	}
	public void setHorizontal_alignment(String horizontal_alignment) {
		this.horizontal_alignment = horizontal_alignment;
	}
	
	public String getWidget_id() {
		return widget_id;
	}
	public void setWidget_id(String widget_id) {
		this.widget_id = widget_id;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public AdvancedSettingsImages getAdvanced_settings_images() {
		return advanced_settings_images;
	}
	public void setAdvanced_settings_images(AdvancedSettingsImages advanced_settings_images) {
		this.advanced_settings_images = advanced_settings_images;
	}
	
	/**
	 * Returns the stored object or null; no empty DataConnectors is created here.
	 */
	public DataConnectors getData_connectors() {
		return data_connectors;
	}
	public void setData_connectors(DataConnectors data_connectors) {
		this.data_connectors = data_connectors;
	}
	public String getHide_widget() {
		return hide_widget;
	}
	public void setHide_widget(String hide_widget) {
		this.hide_widget = hide_widget;
	}
	public String getHero_tab_bar_item() {
		return hero_tab_bar_item;
	}
	public void setHero_tab_bar_item(String hero_tab_bar_item) {
		this.hero_tab_bar_item = hero_tab_bar_item;
	}
	public String getShow_as_sidemenu() {
		return show_as_sidemenu;
	}
	public void setShow_as_sidemenu(String show_as_sidemenu) {
		this.show_as_sidemenu = show_as_sidemenu;
	}
	public String getSidemenu_icon_color() {
		return sidemenu_icon_color;
	}
	public void setSidemenu_icon_color(String sidemenu_icon_color) {
		this.sidemenu_icon_color = sidemenu_icon_color;
	}
	public String getSidemenu_text_color() {
		return sidemenu_text_color;
	}
	public void setSidemenu_text_color(String sidemenu_text_color) {
		this.sidemenu_text_color = sidemenu_text_color;
	}
  public String getRequire_login() {
    return require_login;
  }
  public void setRequire_login(String require_login) {
    this.require_login = require_login;
  }
  public String getRequire_password() {
    return require_password;
  }
  public void setRequire_password(String require_password) {
    this.require_password = require_password;
  }
	
}

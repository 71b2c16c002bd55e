/*
 * Holds what one side-menu entry needs to draw itself: the widget it opens, its icons in normal
 * and pressed states, the icon colours, a full-width setting, the label text, its font and text
 * colour. Every field is a String that starts as null, and the setters store values exactly as
 * given.
 */
package com.norrirex.dto;

public class SideMenuItem {

	/**
	 * The id of the widget this entry belongs to.
	 */
	private String widgetId = null;
	private String sideMenuIcon = null;
	private String sideMenuIconOnPress = null;
	/**
	 * Colours, the full-width setting and the font are kept as raw strings. Nothing here parses or
	 * validates them, so callers must handle null and malformed values.
	 */
	private String sideMenuIconColour = null;
	private String sideMenuIconColourOnPress = null;
	private String sideMenuIconFullWidth = null;
	private String menuItemName = null;
	private String fontName = null;
	private String menuItemTextColour = null;
	
	
	public String getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
	public String getSideMenuIcon() {
		return sideMenuIcon;
	}
	public void setSideMenuIcon(String sideMenuIcon) {
		this.sideMenuIcon = sideMenuIcon;
	}
	public String getSideMenuIconOnPress() {
		return sideMenuIconOnPress;
	}
	public void setSideMenuIconOnPress(String sideMenuIconOnPress) {
		this.sideMenuIconOnPress = sideMenuIconOnPress;
	}
	public String getSideMenuIconColour() {
		return sideMenuIconColour;
	}
	public void setSideMenuIconColour(String sideMenuIconColour) {
		this.sideMenuIconColour = sideMenuIconColour;
	}
	public String getSideMenuIconColourOnPress() {
		return sideMenuIconColourOnPress;
	}
	public void setSideMenuIconColourOnPress(String sideMenuIconColourOnPress) {
		this.sideMenuIconColourOnPress = sideMenuIconColourOnPress;
	}
	public String getSideMenuIconFullWidth() {
		return sideMenuIconFullWidth;
	}
	public void setSideMenuIconFullWidth(String sideMenuIconFullWidth) {
		this.sideMenuIconFullWidth = sideMenuIconFullWidth;
	}
	public String getMenuItemName() {
		return menuItemName;
	}
	public void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getMenuItemTextColour() {
		return menuItemTextColour;
	}
	public void setMenuItemTextColour(String menuItemTextColour) {
		this.menuItemTextColour = menuItemTextColour;
	}	
	
}

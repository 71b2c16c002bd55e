/*
 * Describes one widget as string properties plus references to its attributes, advanced settings,
 * link and link tag, and orders widgets by their numeric position. All fields start null and
 * change only through setters. compareTo is the only method with logic: it parses the position
 * text of both widgets, so sorting a list puts lower positions first. position must therefore hold
 * decimal integer text on every widget before any comparison or sort.
 */
package com.norrirex.domain;

public class Widget implements Comparable<Widget>{

	private String id = null;
	private String title = null;
	private String widget_type_id = null;
	private String app_majik_id = null;
	private String created_at = null;
	private String updated_at = null;
	/**
	 * Stored as text but read as an int by compareTo; a null or non-numeric value makes
	 * Integer.parseInt throw NumberFormatException in the middle of a sort.
	 */
	private String position = null;
	private String group_widget = null;
	private String parent_id = null;
	
	private String image_link = null;
	private WidgetAttributes widget_attributes = null;
	private AdvancedSettings advanced_settings = null;
	private Link link=null;
	private LinkTag link_tag=null;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWidget_type_id() {
		return widget_type_id;
	}
	public void setWidget_type_id(String widget_type_id) {
		this.widget_type_id = widget_type_id;
	}
	public String getApp_majik_id() {
		return app_majik_id;
	}
	public void setApp_majik_id(String app_majik_id) {
		this.app_majik_id = app_majik_id;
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
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getGroup_widget() {
		return group_widget;
	}
	public void setGroup_widget(String group_widget) {
		this.group_widget = group_widget;
	}
	public String getImage_link() {
		return image_link;
	}
	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}
	public WidgetAttributes getWidget_attributes() {
		return widget_attributes;
	}
	public void setWidget_attributes(WidgetAttributes widget_attributes) {
		this.widget_attributes = widget_attributes;
	}
	public AdvancedSettings getAdvanced_settings() {
		return advanced_settings;
	}
	public void setAdvanced_settings(AdvancedSettings advanced_settings) {
		this.advanced_settings = advanced_settings;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public Link getLink() {
		return link;
	}
	public void setLink(Link link) {
		this.link = link;
	}
	public LinkTag getLink_tag() {
		return link_tag;
	}
	public void setLink_tag(LinkTag link_tag) {
		this.link_tag = link_tag;
	}
	@Override
	public int compareTo(Widget widget) {
		// Subtracts the other widget's position from this one: positions "3" and "7" give -4, so
		// this widget sorts first, and equal positions give 0.
		return Integer.parseInt(position)-Integer.parseInt(widget.getPosition());
	}	
	
}

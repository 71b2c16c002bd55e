/*
 * Wraps a WidgetAttribute list; the getter lazily creates and keeps an empty list, so callers
 * never get null and additions persist.
 */
package com.norrirex.domain;

import java.util.ArrayList;

public class WidgetAttributes {

	private ArrayList<WidgetAttribute> widget_attribute = null;

	public ArrayList<WidgetAttribute> getWidget_attribute() {
		if(widget_attribute == null){
			widget_attribute = new ArrayList<WidgetAttribute>();
		}
		return widget_attribute;
	}

	public void setWidget_attribute(ArrayList<WidgetAttribute> widget_attribute) {
		this.widget_attribute = widget_attribute;
	}
	
}

/*
 * Carries one widget's server fields plus derived state: its icon bitmap, its data connectors and
 * a name-to-value map built from its attribute list. Calling setWidget_attributes fills that map,
 * which getWidgetAttributeValue and getWidgetAttributesStartingWith then read.
 * getWidgetAttributImageLink searches the list itself instead. Widgets sort by their numeric
 * position string. Only id and widget_type_id cross a Parcel, so every other field comes back at
 * its default after unparceling.
 */
package com.norrirex.dto;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norrirex.domain.AdvancedSettings;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.LinkedDataConnectors;
import com.norrirex.domain.WidgetAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NorriRexWidget implements Comparable<NorriRexWidget> , Parcelable{

/**
 * Log tag used by the Parcel constructor and writeToParcel.
 */
final String TAG = NorriRexWidget.class.getSimpleName();

private String id = null;
private String title = null;
private String widget_type_id = null;
private String app_majik_id = null;
private String created_at = null;
private String updated_at = null;
private String position = null;
private String group_widget = null;
private String parent_id = null;
private String image_link = null;
private AdvancedSettings advanced_settings = null;  
private ArrayList<DataConnector> data_connectors = null;
private ArrayList<WidgetAttribute> widget_attributes;
private Bitmap widgetIcon = null;
/**
 * Filled only by convertWidgetAttributeListToMap; keys are attribute names and values are either
 * image links or plain values.
 */
private Map<String, String> widgetAttributeMap = null;
private ArrayList<LinkedDataConnectors> linkedDataConnectors = null;

	
    /**
     * Rebuilds widgets through the Parcel constructor, so an unparceled widget carries only id and
     * widget_type_id.
     */
    public static final Parcelable.Creator<NorriRexWidget> CREATOR = new Parcelable.Creator<NorriRexWidget>() {
        public NorriRexWidget createFromParcel(Parcel in) {
            return new NorriRexWidget(in);
        }

        public NorriRexWidget[] newArray(int size) {
            return new NorriRexWidget[size];
        }
    };
	
    
	/**
	 * Widget Attribute list will be converted in to map for ease use
	 */
	public NorriRexWidget() {
		// Created here so the map lookups never meet a null map, even before any attributes are
		// set.
		widgetAttributeMap = new HashMap<String, String>();
	}
	
    public NorriRexWidget(Parcel in) {
		// Runs the no-arg constructor first so the attribute map exists on unparceled widgets too.
		this();
		Log.v(TAG,"ParcelData(Parcel source): time to put back parcel data");
		// Reads in the same order writeToParcel writes: id first, then widget_type_id.
		this.setId(in.readString());
		this.setWidget_type_id(in.readString());
	}
    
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

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getImage_link() {
		return image_link;
	}

	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}


	public ArrayList<WidgetAttribute> getWidget_attributes() {
		
		// Lazily creates an empty list. Items added to the returned list never reach
		// widgetAttributeMap; only setWidget_attributes fills the map.
		if (widget_attributes == null){
			widget_attributes = new ArrayList<WidgetAttribute>();
		}
		
		return widget_attributes;
	}

	public void setWidget_attributes(ArrayList<WidgetAttribute> widget_attributes) {
		this.widget_attributes = widget_attributes;
		// Adds entries to the existing map without clearing it, so keys from an earlier list stay
		// unless the new list repeats them.
		convertWidgetAttributeListToMap();
	}

	public AdvancedSettings getAdvanced_settings() {
		return advanced_settings;
	}

	public void setAdvanced_settings(AdvancedSettings advanced_settings) {
		this.advanced_settings = advanced_settings;
	}

	/**
	 * Will return list, if there is no list then we will create one
	 */
	public ArrayList<DataConnector> getData_connectors() {
		
		if (data_connectors == null){
			data_connectors = new ArrayList<DataConnector>();
		}
		
		return data_connectors;
	}

	public void setData_connectors(ArrayList<DataConnector> data_connectors) {
		this.data_connectors = data_connectors;
	}

	/**
	 * Orders widgets by position ascending, for example positions "3" and "5" give 3 - 5 = -2. A
	 * null or non-numeric position on either side throws NumberFormatException.
	 */
	@Override
	public int compareTo(NorriRexWidget widget) {
		
		return Integer.parseInt(position)  - Integer.parseInt(widget.getPosition());
		
	}
	

	public int describeContents() {
		return 0;
	}
	

	/**
	 * The write order must match the read order in NorriRexWidget(Parcel).
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only id and widget_type_id; title, position, attributes, connectors and the icon
		// are not carried.
		Log.v(TAG,"writeToParcel..."+ flags);
		dest.writeString(id);
		dest.writeString(widget_type_id);
	}

	public Bitmap getWidgetIcon() {
		return widgetIcon;
	}

	public void setWidgetIcon(Bitmap widgetIcon) {
		this.widgetIcon = widgetIcon;
	}


	/**
	 * Unlike the other list getters, this one may return null when nothing was set.
	 */
	public ArrayList<LinkedDataConnectors> getLinkedDataConnectors() {
		return linkedDataConnectors;
	}

	public void setLinkedDataConnectors(
			ArrayList<LinkedDataConnectors> linkedDataConnectors) {
		this.linkedDataConnectors = linkedDataConnectors;
	}
	
	
	/**
	 * This methos will be called when we will assign list of widget attribute and then it will be 
	 * converted to map for ease of use
	 */
	private void convertWidgetAttributeListToMap(){
		String widgetAttributeName = null;
		String widgetAttributeValue = null;
		
		// A null or empty list leaves the map as it was.
		if (widget_attributes != null && widget_attributes.isEmpty() == false){
			Iterator<WidgetAttribute> iter = widget_attributes.iterator();
			while(iter.hasNext() == true){
				WidgetAttribute widgetAttribute = iter.next();
				
				// Names in this set, or starting with "Picture Frame" or "Sticker Set Item", map
				// to the attribute's image link, for example "Header Image" maps to its image link
				// rather than its value. A null name fails every equals check and then throws
				// NullPointerException at startsWith.
				if("Map Image".equals(widgetAttribute.getName()) || "Image".equals(widgetAttribute.getName()) ||
						"Header Image".equals(widgetAttribute.getName()) ||
								"Map Overlay Image".equals(widgetAttribute.getName()) ||
										"Watermark Image".equals(widgetAttribute.getName()) ||
												"Picture Frame 1".equals(widgetAttribute.getName()) ||
														"Picture Frame 2".equals(widgetAttribute.getName()) ||
																"Picture Frame 3".equals(widgetAttribute.getName()) ||
																		"Upload PDF".equals(widgetAttribute.getName()) ||
																				widgetAttribute.getName().startsWith("Picture Frame")||
																						widgetAttribute.getName().startsWith("Sticker Set Item")){
					widgetAttributeName  = widgetAttribute.getName();
					widgetAttributeValue = widgetAttribute.getImage_link();
					widgetAttributeMap.put(widgetAttributeName, widgetAttributeValue);
				} else {
					// Every other attribute maps to its value. A later attribute with the same
					// name overwrites the earlier entry.
					widgetAttributeName  =widgetAttribute.getName();
					widgetAttributeValue  = widgetAttribute.getValue();
					widgetAttributeMap.put(widgetAttributeName, widgetAttributeValue);
				}
				
			}
		}
	}
	
	/**
	 * Returns null for a name the map lacks, including any name asked for before
	 * setWidget_attributes has run.
	 */
	public String getWidgetAttributeValue(String widgetAttributeName){
		return widgetAttributeMap.get(widgetAttributeName);
	}
	
	/**
	 * Returns the list of attribute names starting with the passed in name
	 */
	public ArrayList<String> getWidgetAttributesStartingWith(String widgetAttributeName){
		
		// The result follows HashMap iteration order, which is not fixed. An empty prefix matches
		// every key.
		Iterator<String> iter = widgetAttributeMap.keySet().iterator();
		String attribute = "";
		ArrayList<String> attributeNames = new ArrayList<String>();
		while(iter.hasNext()){
			attribute = iter.next();
			if (attribute.startsWith(widgetAttributeName)){
				attributeNames.add(attribute);
			}
		}
		return attributeNames;
	}

	/**
	 * Scans the attribute list, not the map, and returns the first match's image link, or null
	 * when none matches. A null name throws NullPointerException at equals.
	 */
	public String getWidgetAttributImageLink(String name){
		String imageName = null;
		for (WidgetAttribute widgetAttribute : getWidget_attributes()) {
			if (name.equals(widgetAttribute.getName())) {
				imageName = widgetAttribute.getImage_link();
				break;
			}
		}
		return imageName;
	}
}

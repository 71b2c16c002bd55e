/*
 * Bundles the strings needed to open or request one widget's content so they can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * eight string fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.norrirex.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class RequestData implements Parcelable{

	/**
	 * Log tag for the parcel read and write messages.
	 */
	final String TAG = RequestData.class.getSimpleName();
	
	String widgetId = null;
	
	String widgetParentId = null;
	
	String widgetTypeId = null;
	String widgetTitle = null;
	String url = null;
	String dataConnectorSetId = null;
	String property_1_Value = null;
	
	String homeVenueWidgetId = null;
	
	
	/**
	 * Leaves every field null; callers fill it in through the setters.
	 */
	public RequestData() {
		
	}

	/**
	 * The read order must match writeToParcel exactly. Swapping any two reads would silently put
	 * one field's value into the other, because all eight are strings.
	 */
	public RequestData(Parcel in) {

		   Log.v(TAG,"ParcelData(Parcel source): time to put back parcel data");
		   this.widgetId = in.readString();
		   this.widgetParentId = in.readString();
		   this.widgetTypeId = in.readString();
		   this.widgetTitle = in.readString();
		   this.url = in.readString();
		   this.dataConnectorSetId = in.readString();
		   this.property_1_Value = in.readString();
		   this.homeVenueWidgetId = in.readString();
	}

	/**
	 * Rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<RequestData> CREATOR = new Parcelable.Creator<RequestData>() {
	       public RequestData createFromParcel(Parcel in) {
	           return new RequestData(in);
	       }

	       public RequestData[] newArray(int size) {
	           return new RequestData[size];
	       }
	 };

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all eight fields, nulls included, in the order the Parcel constructor reads them. A
	 * new field needs a matching read at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		Log.v(TAG,"writeToParcel..."+ flags);
        dest.writeString(widgetId);
        dest.writeString(widgetParentId);
        dest.writeString(widgetTypeId);
        dest.writeString(widgetTitle);
        dest.writeString(url);
        dest.writeString(dataConnectorSetId);
        dest.writeString(property_1_Value);
        dest.writeString(homeVenueWidgetId);
		
	}

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getWidgetTitle() {
		return widgetTitle;
	}

	public void setWidgetTitle(String widgetTitle) {
		this.widgetTitle = widgetTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDataConnectorSetId() {
		return dataConnectorSetId;
	}

	public void setDataConnectorSetId(String dataConnectorSetId) {
		this.dataConnectorSetId = dataConnectorSetId;
	}

	public String getWidgetTypeId() {
		return widgetTypeId;
	}

	public void setWidgetTypeId(String widgetTypeId) {
		this.widgetTypeId = widgetTypeId;
	}

	public String getWidgetParentId() {
		return widgetParentId;
	}

	public void setWidgetParentId(String widgetParentId) {
		this.widgetParentId = widgetParentId;
	}

	public String getProperty_1_Value() {
		return property_1_Value;
	}

	public void setProperty_1_Value(String property_1_Value) {
		this.property_1_Value = property_1_Value;
	}

	
	public String getHomeVenueWidgetId() {
		return homeVenueWidgetId;
	}

	public void setHomeVenueWidgetId(String homeVenueWidgetId) {
		this.homeVenueWidgetId = homeVenueWidgetId;
	}

}

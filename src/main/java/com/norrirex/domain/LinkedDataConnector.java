/*
 * Holds one link record between a parent connector set and a linked connector set, and lets
 * Android pass it between components as a Parcelable. Only the parent set id, the linked set id
 * and the name travel through a Parcel. writeToParcel writes them, and the Parcel constructor
 * reads them back in that same order, so the two must change together. Every other field,
 * including id, the timestamps and both data element fields, comes back null after unparceling.
 */
package com.norrirex.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class LinkedDataConnector implements Parcelable {
    /**
     * Log tag taken from the class name; it is an instance field, so each object holds its own
     * copy.
     */
    final String TAG = LinkedDataConnector.class.getSimpleName();
    private String id = null;
    private String parent_data_connector_set_id = null;
    private String linked_data_connector_set_id = null;
    private String linked_data_connector_name = null;
    private String created_at = null;
    private String updated_at = null;
    private DataElement data_elements = null;
    private NorriRexDataElement norriRexDataElement = null;

    public LinkedDataConnector() {

    }

    /**
     * Rebuilds an object by reading strings in the order writeToParcel wrote them; reading in
     * another order would put values into the wrong fields. A verbose log line is written on every
     * call.
     */
    public LinkedDataConnector(Parcel in) {
        Log.v(TAG, "ParcelData(Parcel source): time to put back parcel data");
        parent_data_connector_set_id = in.readString();
        linked_data_connector_set_id = in.readString();
        linked_data_connector_name = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<LinkedDataConnector> CREATOR = new Creator<LinkedDataConnector>() {
        @Override
        public LinkedDataConnector createFromParcel(Parcel in) {
            return new LinkedDataConnector(in);
        }

        @Override
        public LinkedDataConnector[] newArray(int size) {
            return new LinkedDataConnector[size];
        }
    };

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_data_connector_set_id() {
        return parent_data_connector_set_id;
    }

    public void setParent_data_connector_set_id(String parent_data_connector_set_id) {
        this.parent_data_connector_set_id = parent_data_connector_set_id;
    }

    public String getLinked_data_connector_set_id() {
        return linked_data_connector_set_id;
    }

    public void setLinked_data_connector_set_id(String linked_data_connector_set_id) {
        this.linked_data_connector_set_id = linked_data_connector_set_id;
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

    public DataElement getData_elements() {
        return data_elements;
    }

    public void setData_elements(DataElement data_elements) {
        this.data_elements = data_elements;
    }

    public NorriRexDataElement getNorriRexDataElement() {
        return norriRexDataElement;
    }

    public void setNorriRexDataElement(NorriRexDataElement norriRexDataElement) {
        this.norriRexDataElement = norriRexDataElement;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor;
     * the flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parent_data_connector_set_id);
        dest.writeString(linked_data_connector_set_id);
        dest.writeString(linked_data_connector_name);

    }

    public String getLinked_data_connector_name() {
        return linked_data_connector_name;
    }

    public void setLinked_data_connector_name(String linked_data_connector_name) {
        this.linked_data_connector_name = linked_data_connector_name;
    }
}

package com.norrirex.domain;

import java.util.ArrayList;

/**
 * A named data connector of a widget ("Schedules", "Artists", "Location Items"...). data_elements
 * is what the server sends; norriRexDataElements holds the same elements flattened, is filled by
 * the deserializer or the database, and is transient so Gson neither reads nor writes it.
 */
public class DataConnector {
    private String id = null;
    private String name = null;
    private String widget_id = null;
    private String created_at = null;
    private String updated_at = null;
    private ArrayList<DataElement> data_elements = null;
    private transient ArrayList<NorriRexDataElement> norriRexDataElements = null;

    public DataConnector() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public ArrayList<DataElement> getData_elements() {
        return data_elements;
    }

    public void setData_elements(ArrayList<DataElement> data_elements) {
        this.data_elements = data_elements;
    }

    /**
     * Never returns null. A missing list is created and kept, so callers can add to it directly.
     */
    public ArrayList<NorriRexDataElement> getNorriRexDataElements() {
        if (norriRexDataElements == null) {
            norriRexDataElements = new ArrayList<>();
        }
        return norriRexDataElements;
    }

    public void setNorriRexDataElements(ArrayList<NorriRexDataElement> norriRexDataElements) {
        this.norriRexDataElements = norriRexDataElements;
    }
}

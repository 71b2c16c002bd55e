package com.norrirex.domain;

/**
 * One named attribute of a data element. Image attributes carry image_link instead of value.
 */
public class DataConnectorAttribute {
    private String name = null;
    private String value = null;
    private String image_link = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }
}

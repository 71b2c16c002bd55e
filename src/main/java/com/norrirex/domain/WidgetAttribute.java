/*
 * A plain holder for one widget attribute, keyed by its own id and the owning widget's id, with
 * only getters and setters.
 */
package com.norrirex.domain;

/**
 * One named attribute of a widget. Image attributes ("Image", "Header Image", ...) carry
 * image_link instead of value.
 */
public class WidgetAttribute {
    /**
     * Both ids are text and are not checked here to match any widget.
     */
    private String id = null;
    private String widget_id = null;
    private String name = null;
    /**
     * Either field may be null; nothing here enforces that exactly one of value and image_link is
     * set.
     */
    private String value = null;
    private String image_link = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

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

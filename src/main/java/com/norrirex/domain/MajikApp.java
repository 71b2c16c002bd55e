/*
 * Holds one app's record: identity, descriptive text, links to a category, user and campaign,
 * timestamps, an image link, design and plugin data, and three widget lists. The three list
 * getters create and store an empty list when the field is null, so callers get a list they can
 * add to without a null check. Every other getter returns null until its setter runs. Setters
 * store the passed reference as is, including null.
 */
package com.norrirex.domain;

import com.norrirex.dto.NorriRexWidget;

import java.util.ArrayList;

public class MajikApp {
    private String id = null;
    private String name = null;
    private String description = null;
    private String category_id = null;
    private String user_id = null;
    private String campaign_id = null;
    private String include_sample = null;
    private String created_at = null;
    private String updated_at = null;
    private String image_link = null;
    private ArrayList<ActiveWidgets> active_widgets = null;
    private ArrayList<DeletedWidgets> deleted_widgets = null;
    private ArrayList<NorriRexWidget> norriRexWidgetList = null;
    private AppDesigns app_designs = null;
    private Plugins plugins = null;
    /**
     * Kept as separate date and time strings, with no parsing or validation here.
     */
    private String dbcreated_date = null;
    private String dbcreated_time = null;

    /**
     * Leaves every field null; the list fields are only created on first access through their
     * getters.
     */
    public MajikApp() {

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getInclude_sample() {
        return include_sample;
    }

    public void setInclude_sample(String include_sample) {
        this.include_sample = include_sample;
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

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public AppDesigns getApp_designs() {
        return app_designs;
    }

    public void setApp_designs(AppDesigns app_designs) {
        this.app_designs = app_designs;
    }

    /**
     * On the first call with no list set, creates and keeps an empty list, then returns the stored
     * list, so changes the caller makes to it stay in this app.
     */
    public ArrayList<NorriRexWidget> getNorriRexWidgetList() {
        if (norriRexWidgetList == null) {
            norriRexWidgetList = new ArrayList<>();
        }
        return norriRexWidgetList;
    }

    /**
     * Storing null here does not stick for readers: the next getNorriRexWidgetList call replaces
     * it with a new empty list.
     */
    public void setNorriRexWidgetList(ArrayList<NorriRexWidget> norriRexWidgetList) {
        this.norriRexWidgetList = norriRexWidgetList;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void setPlugins(Plugins plugins) {
        this.plugins = plugins;
    }

    public String getDbcreated_date() {
        return dbcreated_date;
    }

    public void setDbcreated_date(String dbcreated_date) {
        this.dbcreated_date = dbcreated_date;
    }

    public String getDbcreated_time() {
        return dbcreated_time;
    }

    public void setDbcreated_time(String dbcreated_time) {
        this.dbcreated_time = dbcreated_time;
    }

    /**
     * Same lazy rule as getNorriRexWidgetList. The returned list is the stored one, so adding to
     * it changes this app.
     */
    public ArrayList<ActiveWidgets> getActive_widgets() {
        if (active_widgets == null) {
            active_widgets = new ArrayList<>();
        }
        return active_widgets;
    }

    /**
     * Lazy like the other list getters: after setDeleted_widgets(null), the next call returns a
     * fresh empty list rather than null.
     */
    public ArrayList<DeletedWidgets> getDeleted_widgets() {
        if (deleted_widgets == null) {
            deleted_widgets = new ArrayList<>();
        }
        return deleted_widgets;
    }

    public void setDeleted_widgets(ArrayList<DeletedWidgets> deleted_widgets) {
        this.deleted_widgets = deleted_widgets;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show through
     * getActive_widgets.
     */
    public void setActive_widgets(ArrayList<ActiveWidgets> active_widgets) {
        this.active_widgets = active_widgets;
    }

}

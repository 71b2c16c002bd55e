/*
 * Collects, as constants of an interface, the SQLite table and column names the data layer builds
 * its queries from, so each name is spelled in one place. Constants are grouped by the tables they
 * serve: app-wide tables, the data element table and its planned backup, then the columns of each
 * table. Several column names repeat across tables, such as the shared _id key and the data
 * connector columns, so one constant can serve each table that holds that column.
 */
package com.norrirex.db;

public interface DBSchema {
	
	//Major Application Tables
	public static final String TABLE_MAJIK_APP = "majikapp";
	public static final String TABLE_PLATFORM = "platform";
	public static final String TABLE_SETTINGS = "settings";
	public static final String TABLE_ADVANCE_STYLING = "advancedstyling";
	public static final String TABLE_ADVANCE_SETTINGS = "advancedsettings";
	public static final String TABLE_WIDGET = "widget";
	public static final String TABLE_ADVANCE_SETTINGS_IMAGES = "advancedsettingsimages";
	public static final String TABLE_LINKED_DATA_CONNECTOR = "linkeddataconnector";
	public static final String TABLE_DATA_CONNECTOR = "dataconnector";
	public static final String TABLE_WIDGET_ATTRIBUTE = "widgetattribute";
	public static final String TABLE_IMAGE_DATA = "downloadimageinfo";
	
	//NorriRex data saving tables 
	public static final String TABLE_NORRIREX_DATA_ELEMENT = "appmajikdataelement";
	/**
	 * Its value is the data element table name with a backup_planned_ prefix added.
	 */
	public static final String TABLE_BACKUP_PLANNED_NORRIREX_DATA_ELEMENT = "backup_planned_appmajikdataelement";
	
	//MAJOR TABLE COLUMNS
	public static final String COLUMN_ID = "_id";
	
	//MAJIK APP Table COLUMNS
	public static final String COLUMN_LAYOUT_TYPE = "layout_type";
	public static final String COLUMN_PLATFORM_ID = "platform_id";
	
	//COMMON TABLE COLUMNS
	public static final String COLUMN_NAME = "name"; 
	
	//WIDGET TABLE COLUMNS
	public static final String COLUMN_SHOW_ON_HOME_SCREEN  = "show_widget_on_home_screen";
	public static final String COLUMN_SHOW_AS_TAB_BAR = "show_as_tab_bar";
	public static final String COLUMN_SHOW_AS_SLIDE_MENU = "show_as_sidemenu";
	/**
	 * The column is live_tile, matching the live_tile field in AdvancedSettings.
	 */
	public static final String COLUMN_LIVE_TILE = "live_tile";
	public static final String COLUMN_WIDGET_TYPE_ID = "widget_type_id";
	public static final String COLUMN_PARENT_ID = "parent_id"; 
	public static final String COLUMN_TYPE = "type ";
	
	//WIDGET ATTRIBUTE TABLE COLUMNS
	public static final String COLUMN_WIDGET_ID = "widget_id";
	public static final String COLUMN_PARENT_DATA_CONNECTOR_SET_ID = "parent_data_connector_set_id";
	
	//ADVANCE SETTINGS TABLES
	public static final String COLUMN_ADVANCE_SETTINGS_ID = "advancedSettings_id" ;
	
	//ADVANCE SETTINGS IMAGE TABLES
	public static final String COLUMN_IMAGE_URL = "imageURL" ;
	public static final String COLUMN_IMAGE_BYTES = "imageBytes" ;
	
	// MAJOR TABLE COLUMNS FOR DATA SAVING
	public static final String COLUMN_CAMPAIGN_ID = "campaign_id";
	/**
	 * Named in camel case, unlike the snake case columns around it; its text equals the
	 * isInPlanner field name in DataElement.
	 */
	public static final String COLUMN_isInPlanner = "isInPlanner";
	
	//ALL DATA CONNECTOR TABLES
	public static final String COLUMN_DATA_CONNECTOR_ID = "data_connector_id";
	public static final String COLUMN_DATA_CONNECTOR_SET_ID = "data_connector_set_id";
	/**
	 * Holds the same text as COLUMN_DATA_CONNECTOR_SET_ID, so grouping by this constant groups on
	 * that same column.
	 */
	public static final String GROUP_BY_DATA_CONNECTOR_SET_ID = "data_connector_set_id";
	public static final String COLUMN_DATA_CONNECTOR_NAME = "data_connector_name";
	/**
	 * The three linked_ constants mirror the id, set id and name constants above, one for each.
	 */
	public static final String COLUMN_LINKED_DATA_CONNECTOR_ID = "linked_data_connector_id";
	public static final String COLUMN_LINKED_DATA_CONNECTOR_SET_ID = "linked_data_connector_set_id";
	public static final String COLUMN_LINKED_DATA_CONNECTOR_NAME = "linked_data_connector_name";

}

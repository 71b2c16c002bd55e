/*
 * Pairs a data connector set id and a list of attributes with an in-planner flag that defaults to
 * false.
 */
package com.norrirex.domain;

import java.util.ArrayList;

public class DataElement {
	private String data_connector_set_id = null;
	/**
	 * A primitive boolean, so a new element is out of the planner until setInPlanner(true) is
	 * called; its getter follows the isX naming.
	 */
	private boolean isInPlanner = false;
	private ArrayList<DataConnectorAttribute> data_connector_attributes = null;

	public String getData_connector_set_id() {
		return data_connector_set_id;
	}

	public void setData_connector_set_id(String data_connector_set_id) {
		this.data_connector_set_id = data_connector_set_id;
	}

	public ArrayList<DataConnectorAttribute> getData_connector_attributes() {
		return data_connector_attributes;
	}

	public void setData_connector_attributes(
			ArrayList<DataConnectorAttribute> data_connector_attributes) {
		this.data_connector_attributes = data_connector_attributes;
	}

	public boolean isInPlanner() {
		return isInPlanner;
	}

	public void setInPlanner(boolean isInPlanner) {
		this.isInPlanner = isInPlanner;
	}
	
}

/*
 * Holds a list of data connectors and a list of linked data connector groups.
 */
package com.norrirex.domain;

import java.util.ArrayList;

public class DataConnectors {
	private ArrayList<DataConnector> data_connector = null;
	private ArrayList<LinkedDataConnectors> linked_data_connectors = null; 

	/**
	 * Creates and stores an empty list on the first call when none is set, so this getter never
	 * returns null; the linked list getter has no such guard.
	 */
	public ArrayList<DataConnector> getData_connector() {
	  if(data_connector == null)
	    data_connector = new ArrayList<DataConnector>();
		return data_connector;
	}

	public void setData_connector(ArrayList<DataConnector> data_connector) {
		this.data_connector = data_connector;
	}

	public ArrayList<LinkedDataConnectors> getLinked_data_connectors() {
		return linked_data_connectors;
	}

	public void setLinked_data_connectors(ArrayList<LinkedDataConnectors> linked_data_connectors) {
		this.linked_data_connectors = linked_data_connectors;
	} 
}

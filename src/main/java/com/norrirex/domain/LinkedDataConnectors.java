/*
 * Wraps a list of LinkedDataConnector objects; the getter returns null until a list is set, and
 * otherwise returns the stored list itself.
 */
package com.norrirex.domain;

import java.util.ArrayList;

public class LinkedDataConnectors {
    private ArrayList<LinkedDataConnector> linked_data_connector = null;

    public ArrayList<LinkedDataConnector> getLinked_data_connector() {
        return linked_data_connector;
    }

    public void setLinked_data_connector(ArrayList<LinkedDataConnector> linked_data_connector) {
        this.linked_data_connector = linked_data_connector;
    }
}

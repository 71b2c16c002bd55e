/*
 * Holds a row as a list of Column objects, null until assigned.
 */
package com.norrirex.domain.external.impactdata;

import java.util.ArrayList;

public class Row {
	ArrayList<Column> columns = null;
}

package com.norrirex.domain.external.impactdata;

/**
 * One named value of a Row. Both fields start as null and are never filled in this class.
 */
public class Column {
	private String name = null;
	private String value = null;
}

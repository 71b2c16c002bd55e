/*
 * Holds an answer's id and text strings, both null until assigned.
 */
package com.norrirex.domain.external.impactdata;

public class Answer {
	private String id = null;
	private String text = null;
}

/*
 * Holds a single NorrirexSettings reference with a plain getter and setter.
 */
package com.norrirex.domain;

public class Plugins {

	private NorrirexSettings settings;
	public NorrirexSettings getSettings() {
		return settings;
	}
	public void setSettings(NorrirexSettings settings) {
		this.settings = settings;
	}

}

/*
 * Holds a single name and value pair of strings, both null until set, rather than a collection of
 * settings.
 */
package com.norrirex.domain;

public class GlobalSettings {
	private String global_setting_name = null;
	private String global_setting_value = null;
	public String getGlobal_setting_name() {
		return global_setting_name;
	}
	public void setGlobal_setting_name(String global_setting_name) {
		this.global_setting_name = global_setting_name;
	}
	public String getGlobal_setting_value() {
		return global_setting_value;
	}
	public void setGlobal_setting_value(String global_setting_value) {
		this.global_setting_value = global_setting_value;
	}
}

/*
 * Holds an API key and an API access string, both null until set; NorrirexSettings creates an
 * empty one up front.
 */
package com.norrirex.domain;

public class Flurry {
	private String flurry_api_key = null;
	private String flurry_api_access = null;
	
	public String getFlurry_api_key() {
		return flurry_api_key;
	}
	public void setFlurry_api_key(String flurry_api_key) {
		this.flurry_api_key = flurry_api_key;
	}
	public String getFlurry_api_access() {
		return flurry_api_access;
	}
	public void setFlurry_api_access(String flurry_api_access) {
		this.flurry_api_access = flurry_api_access;
	}
	
	
}

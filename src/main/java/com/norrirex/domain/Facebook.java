/*
 * Holds an app key and app secret pair as nullable strings; NorrirexSettings creates one empty
 * instance in its constructor.
 */
package com.norrirex.domain;

public class Facebook {

	private String facebook_app_key = null;
	private String facebook_app_secret = null;
	
	public String getFacebook_app_key() {
		return facebook_app_key;
	}
	public void setFacebook_app_key(String facebook_app_key) {
		this.facebook_app_key = facebook_app_key;
	}
	public String getFacebook_app_secret() {
		return facebook_app_secret;
	}
	public void setFacebook_app_secret(String facebook_app_secret) {
		this.facebook_app_secret = facebook_app_secret;
	}
}

/*
 * Holds the two text settings of the urban_airship section; both stay null until set, and nothing
 * here checks them.
 */
package com.norrirex.domain;

/**
 * The urban_airship settings section.
 */
public class UrbanAirship {
    private String api_key = null;
    private String api_secret = null;

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getApi_secret() {
        return api_secret;
    }

    public void setApi_secret(String api_secret) {
        this.api_secret = api_secret;
    }
}

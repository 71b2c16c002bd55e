/*
 * Holds one href string behind a plain getter and setter.
 */
package com.norrirex.domain;

public class Link {
    private String href = null;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}

package com.norrirex.domain;

/**
 * href is the URL of the widget's JSON; it may be absolute or host-relative without a scheme.
 */
public class LinkTag {
    private String href = null;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}

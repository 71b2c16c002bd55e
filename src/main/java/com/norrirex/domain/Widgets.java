package com.norrirex.domain;

/**
 * The {"widget": {...}} wrapper the server sends for one widget.
 */
public class Widgets {
    private Widget widget = null;

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }
}

/*
 * A Widget that also carries a nested Widgets value with plain accessors.
 */
package com.norrirex.domain;

public class LiveWidgets extends Widget {
    private Widgets widgets;

    public Widgets getWidgets() {
        return widgets;
    }

    public void setWidgets(Widgets widgets) {
        this.widgets = widgets;
    }
}

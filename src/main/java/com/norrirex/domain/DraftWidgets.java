/*
 * A Widget that also carries a nested Widgets collection, null until set.
 */
package com.norrirex.domain;

public class DraftWidgets extends Widget {
	private Widgets widgets;

	public Widgets getWidgets() {
		return widgets;
	}

	public void setWidgets(Widgets widgets) {
		this.widgets = widgets;
	}
}

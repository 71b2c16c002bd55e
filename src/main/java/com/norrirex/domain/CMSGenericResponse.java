/*
 * Holds an app, a single Widget and a Widgets collection side by side; none of the three is
 * initialised, so any of them may be null.
 */
package com.norrirex.domain;

public class CMSGenericResponse {
	private MajikApp majik_app; 
	private Widget widget;
	private Widgets widgets;

	public MajikApp getMajik_app() {
		return majik_app;
	}

	public void setMajik_app(MajikApp majikApp) {
		this.majik_app = majikApp;
	}

	public Widgets getWidgets() {
		return widgets;
	}

	public void setWidgets(Widgets widgets) {
		this.widgets = widgets;
	}

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}
}

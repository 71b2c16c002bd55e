/*
 * Holds two PlatformLayout values, one for the home screen and one for other screens; both start
 * null.
 */
package com.norrirex.domain;

public class AdvancedStyling {
	PlatformLayout home_screen_layout = null;
	PlatformLayout other_screen_layout = null;
	/**
	 * The accessor names add Widget_, but they read and write the home_screen_layout and
	 * other_screen_layout fields.
	 */
	public PlatformLayout getHome_screen_Widget_layout() {
		return home_screen_layout;
	}
	public void setHome_screen_Widget_layout(
			PlatformLayout home_screen_layout) {
		this.home_screen_layout = home_screen_layout;
	}
	public PlatformLayout getOther_screen_Widget_layout() {
		return other_screen_layout;
	}
	public void setOther_screen_Widget_layout(
			PlatformLayout other_screen_layout) {
		this.other_screen_layout = other_screen_layout;
	}
}

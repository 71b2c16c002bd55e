/*
 * Holds one process-wide pair of widget styles, one for the home screen layout and one for other
 * screens, built from the platform's advanced styling and the screen size in pixels. getInstance
 * creates it on first call from the given context; setAppPlatform replaces the platform and
 * rebuilds both styles.
 */
package com.norrirex.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.norrirex.domain.Platform;
import com.norrirex.ui.NorriRexApplicationContext;

public class NorrirexAppDesignBuilder {
	private static NorrirexAppDesignBuilder instance = null;
	//region Private member variables
	private Context context = null;
	private WidgetStyle homeWidgetStyle = null;
	private WidgetStyle otherWidgetStyle = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Platform appPlatform = null;
	//endregion
	//My home navbar custom color
	int homeNavBarColor = Color.WHITE;

	private NorrirexAppDesignBuilder (Context context){
		this.context = context;
		NorriRexApplicationContext appContext = (NorriRexApplicationContext)this.context.getApplicationContext();
		appPlatform = appContext.getAppPlatform();

		Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		// getSize yields the display size in pixels, which WidgetStyle multiplies by the
		// percentage margins.
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		buildAppDesign();
	}

	/**
	 * Later calls return the first instance whatever context they pass; its screen size stays as
	 * first read, and its platform changes only through setAppPlatform.
	 */
	public static NorrirexAppDesignBuilder getInstance(Context context){
		if(instance == null){
			instance = new NorrirexAppDesignBuilder(context);
		}
		return  instance;
	}

	public WidgetStyle getHomeWidgetStyle() {
		return homeWidgetStyle;
	}

	public void setHomeWidgetStyle(WidgetStyle homeWidgetStyle) {
		this.homeWidgetStyle = homeWidgetStyle;
	}

	public WidgetStyle getOtherWidgetStyle() {
		return otherWidgetStyle;
	}

	public void setOtherWidgetStyle(WidgetStyle otherWidgetStyle) {
		this.otherWidgetStyle = otherWidgetStyle;
	}

	public Platform getAppPlatform() {
		return appPlatform;
	}

	public void setAppPlatform(Platform appPlatform) {
		this.appPlatform = appPlatform;
		buildAppDesign();
	}


	//region Private member functions

	private void buildAppDesign(){
		// With no platform the styles are left as they were: null after construction, or the
		// previous pair after setAppPlatform(null).
		if(appPlatform != null) {
			homeWidgetStyle = new WidgetStyle(appPlatform.getAdvanced_styling().getHome_screen_Widget_layout(), screenWidth, screenHeight);
			otherWidgetStyle = new WidgetStyle(appPlatform.getAdvanced_styling().getOther_screen_Widget_layout(), screenWidth, screenHeight);
		}
	}

	//endregion
}

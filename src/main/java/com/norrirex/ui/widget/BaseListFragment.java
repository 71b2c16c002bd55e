/*
 * Gives list-based widgets the same setup as BaseFragment: onCreate resolves the Platform, caching
 * it on the NorriRexApplicationContext when absent, reads the home and other-screen layouts from
 * its advanced styling, records the display size and builds one ScreenMargin per layout. It does
 * no nav bar color or toolbar work, and subclasses supply setTitle.
 */
package com.norrirex.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Display;
import android.view.WindowManager;

import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.domain.AdvancedStyling;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.RequestData;
import com.norrirex.dto.ScreenMargin;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;

/**
 * Base list fragment that loads the platform styling and screen size shared by list widgets.
 */
public abstract class BaseListFragment extends ListFragment {

	protected OnFragmentInteractionListener mListener;
	protected NorriRexWidgetHandler widgetHandler = null;
	protected NorriRexApplicationContext _appContext = null;
	private AdvancedStyling advancedStyling = null;
	protected Platform platform = null;
	protected ScreenMargin homeScreenMargin= null;
	protected ScreenMargin defaultScreenMargin= null;
	protected PlatformLayout homeWidgetLayout= null;
	protected PlatformLayout otherWidgetLayout= null;
	protected RequestData mRequestData = null;
	protected String widgetId = null;
	protected String widgetTypeId = null;
	protected String parentWidgetId = null;
	protected String widgetTitle = "";
	protected int screenWidth =0;
	protected int screenHeight= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an NorriRexApplicationContext; any other application
		// class throws ClassCastException.
		_appContext = (NorriRexApplicationContext)getActivity().getApplicationContext();
		widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);
		platform = _appContext.getAppPlatform();
		if (platform != null) {
			advancedStyling = _appContext.getAppPlatform()
					.getAdvanced_styling();
		} else{
			// The handler's platform is assigned to the field first and then stored on the
			// context, so both refer to the same object and later fragments find it there.
			platform = widgetHandler.getPlatform();
			_appContext.setAppPlatform(platform);
			advancedStyling = _appContext.getAppPlatform().getAdvanced_styling();
		}
		// advancedStyling must be non-null here; a missing platform or styling surfaces as
		// NullPointerException on these calls.
		homeWidgetLayout = advancedStyling.getHome_screen_Widget_layout();
		otherWidgetLayout = advancedStyling.getOther_screen_Widget_layout();
		// Display.getSize reports the app-usable size in pixels, which can be smaller than the
		// physical screen.
		Display display = ((WindowManager) _appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		homeScreenMargin = new ScreenMargin(_appContext, homeWidgetLayout, screenHeight, screenHeight);
		defaultScreenMargin = new ScreenMargin(_appContext, otherWidgetLayout, screenHeight, screenHeight);
	}

	public abstract void setTitle();
}

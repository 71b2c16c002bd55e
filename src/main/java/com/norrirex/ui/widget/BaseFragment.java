/*
 * Abstract support fragment that, in onCreate, resolves the app-wide Platform from the
 * NorriRexApplicationContext, pulls the home and other-screen layouts from its advanced styling,
 * measures the default display and builds a ScreenMargin for each layout. It also normalizes both
 * nav bar color strings so later calls can prefix "#" and hand them to Color.parseColor.
 * setHomeToolbarBackground, setOtherWidgetToolbarBackground and setButtonSelection read these
 * fields, so they rely on onCreate having run first; subclasses supply setTitle.
 */
package com.norrirex.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.AdvancedStyling;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.RequestData;
import com.norrirex.dto.ScreenMargin;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;

/**
 * A placeholder fragment based class with default interface which fits for most implementation.
 */
public abstract class BaseFragment extends Fragment {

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
	protected Resources resources= null;
	protected String navBarColor = null;
	protected String otherNavBarColor= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an NorriRexApplicationContext; any other application
		// class throws ClassCastException here.
		_appContext = (NorriRexApplicationContext)getActivity().getApplicationContext();
		widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);
		platform = _appContext.getAppPlatform();
		if (platform != null) {
			advancedStyling = _appContext.getAppPlatform()
					.getAdvanced_styling();
		} else{
			// When the context holds no platform yet, the handler's platform is stored on the
			// context so later fragments reuse it instead of asking the handler again; if the
			// handler also returns null, the getAdvanced_styling call throws NullPointerException.
			_appContext.setAppPlatform(widgetHandler.getPlatform());
			platform = _appContext.getAppPlatform();
			advancedStyling = _appContext.getAppPlatform().getAdvanced_styling();
		}
		resources = getActivity().getResources();
		// Both layouts are dereferenced below without checks, so advanced styling must carry a
		// home and an other-screen layout.
		homeWidgetLayout = advancedStyling.getHome_screen_Widget_layout();
		otherWidgetLayout = advancedStyling.getOther_screen_Widget_layout();
		Display display = ((WindowManager) _appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		homeScreenMargin = new ScreenMargin(_appContext, homeWidgetLayout, screenHeight, screenHeight);
		defaultScreenMargin = new ScreenMargin(_appContext, otherWidgetLayout, screenHeight, screenHeight);
		navBarColor = homeWidgetLayout.getNav_bar_background_color() ;
		if (navBarColor!= null) {
			// Longer values carry alpha after the RGB part; move it to the front for Color.parseColor
			String[] rgba = CommonUtils.extractRGBAAValues(navBarColor);
			// Only strings longer than six characters are reordered; a six-character value is kept
			// as it came.
			if(navBarColor.length()>6)
				navBarColor = rgba[1]+rgba[0];
		}else
			navBarColor = "00ffffff";
		
		// Unlike the home color, no fallback is set here; a null otherNavBarColor is instead
		// handled in setButtonSelection by using black.
		otherNavBarColor = otherWidgetLayout.getNav_bar_color();
		if (otherNavBarColor != null) {
			String[] rgba = CommonUtils.extractRGBAAValues(otherNavBarColor);
			if(otherNavBarColor.length()>6)
				otherNavBarColor = rgba[1] + rgba[0];
			// getActivity is attached during onCreate, so the toolbar is tinted immediately when
			// the activity has a support action bar.
			setOtherWidgetToolbarBackground();
		}
	}

	public abstract void setTitle();
	/**
	 * Sets the Background of the button depending on the selected button
	 * 
	 * @param selected
	 * @param Button1
	 * @param Button2
	 * @param Button3
	 */
	protected void setButtonSelection(Button selected, Button Button1, Button Button2, Button Button3) {
		
		// The selected button first gets the selected tab drawable; each non-null other button
		// gets the unselected drawable, whose background is then replaced by the other-screen nav
		// color (black when unset) with white text, and finally the selected button is overwritten
		// with a white background and black text.
		selected.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_selected));
         if(Button1!=null){
 		Button1.setBackgroundDrawable(getResources().getDrawable(
 				R.drawable.tab_unselected));
        Button1.setBackgroundColor(otherNavBarColor==null? Color.BLACK: Color.parseColor("#" + otherNavBarColor));
        Button1.setTextColor(resources.getColor(R.color.white));
        }
         if(Button2!=null){
				Button2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_unselected));
				Button2.setBackgroundColor(otherNavBarColor==null? Color.BLACK: Color.parseColor("#" + otherNavBarColor));
		        Button2.setTextColor(resources.getColor(R.color.white));
         }
         if(Button3!=null){
				Button3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_unselected));
				Button3.setBackgroundColor(otherNavBarColor!=null? Color.parseColor("#" + otherNavBarColor): Color.BLACK);
		        Button3.setTextColor(resources.getColor(R.color.white));
         }
         if(selected!=null){
   		selected.setBackgroundColor(Color.WHITE);
			selected.setTextColor(resources.getColor(R.color.black));
         }

			}
	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}
	
	public void setHomeToolbarBackground() {
		if (getActivity() != null) {
			// The cast requires the host to be an AppCompatActivity; any other activity type
			// throws ClassCastException.
			ActionBar toolbar = ((AppCompatActivity) getActivity())
					.getSupportActionBar();
			if (toolbar != null) {

				// After onCreate navBarColor is never null, so the string passed here is either
				// the reordered styling value or the fallback.
				toolbar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#" + navBarColor)));
			}
		}
	}
	public void setOtherWidgetToolbarBackground() {
		if (getActivity() != null) {
			ActionBar toolbar = ((AppCompatActivity) getActivity())
					.getSupportActionBar();
			if (toolbar != null) {

				// Reads otherNavBarColor as normalized in onCreate; onCreate calls this method
				// only when that color is non-null.
				toolbar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#" + otherNavBarColor)));
			}
		}
	}

}

/*
 * Sets up a shared base screen: on creation it reads the app-wide context, platform and settings,
 * looks up the first widget of type id "67" to back the action-bar search item, and paints the
 * action bar from the platform's navbar image or colour. A broadcast receiver registered in
 * onCreate and removed in onDestroy lets each live instance close itself on "exit_app" or show an
 * info dialog on the geofence action. Pressing back at the home depth of the fragment back stack
 * raises a logout prompt whose Yes button broadcasts "exit_app", clears design memory and
 * finishes.
 */
package com.norrirex.ui.container;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorrirexSettings;
import com.norrirex.domain.Platform;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;

import java.util.ArrayList;

public class  BaseNorrirexActivity extends FragmentActivity {
	//region Protected member variables
	protected NorriRexApplicationContext _appContext=null;
	protected NorriRexWidgetHandler widgetHandler = null;
	private NorriRexWidget norriRexDataSearchWidget = null;
	protected Resources resources = null;
	private Bundle dataSearchBundle = null;
	private String navbarColor;
	protected NorrirexSettings norrirexSettings = null;
	protected Platform appPlatform = null;
	//endregion

	//region Overriden methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application class is NorriRexApplicationContext; every later field
		// set in onCreate is read from it, so this must come first.
		this._appContext=(NorriRexApplicationContext)this.getApplicationContext();
		widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);
		resources = this.getResources();
		appPlatform = _appContext.getAppPlatform();
		norrirexSettings = _appContext.getNorrirexSettings();


		// Only the first match is used; when the list is null or empty the search widget stays
		// null, which later hides the search menu item and skips building its bundle.
		ArrayList<NorriRexWidget> searchDataWidget = widgetHandler.getWidgetByWidgetTypeId("67", false);
		if (searchDataWidget != null && !searchDataWidget.isEmpty()) {
			norriRexDataSearchWidget = searchDataWidget.get(0);
		}

		// An image takes precedence over a colour; the colour branch runs only when no bitmap is
		// set.
		Bitmap bitmap = _appContext.getAppPlatform().getHome_navbar_image_bitmap();
		if (bitmap != null) {
			getActionBar().setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			navbarColor = _appContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout().getNav_bar_background_color();
			// A colour longer than six characters carries opacity and is reordered so that
			// Color.parseColor, which takes #RRGGBB or #AARRGGBB, receives alpha first; a null
			// colour falls back to black below.
			if (navbarColor != null && navbarColor.length() > 6) {
				//It is opacity + RGB
				String[] colorArray = CommonUtils.getInstance().extractRGBAAValues(navbarColor);
				navbarColor = colorArray[1] + colorArray[0];
			}
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(
							navbarColor == null ? Color.BLACK : Color.parseColor("#" + navbarColor)));
		}

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("exit_app");
		filter.addAction("show_geo_fence_notification_alert");
		registerReceiver(appBroadcastReceiver, filter);

		// The bundle is built once here and reused on every search tap; the widget's own id fills
		// both the widget id and the home venue widget id.
		if (norriRexDataSearchWidget != null) {
			dataSearchBundle = new Bundle();
			RequestData requestData = new RequestData();
			requestData.setWidgetTitle(norriRexDataSearchWidget.getTitle());
			requestData.setWidgetId(norriRexDataSearchWidget.getId());
			requestData.setWidgetTypeId(norriRexDataSearchWidget.getWidget_type_id());
			requestData.setHomeVenueWidgetId(norriRexDataSearchWidget.getId());
			dataSearchBundle.putParcelable("requestData", requestData);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.app_majik_action_menu, menu);
		// Hiding the item when there is no search widget means the search branch in
		// onOptionsItemSelected is only reached with a non-null widget and bundle.
		if (norriRexDataSearchWidget == null) {
			MenuItem menuItem = menu.findItem(R.id.action_search);
			menuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int itemId = item.getItemId();
		// For action_search
		if (itemId == R.id.action_search) {
            widgetHandler.goToNextFragment(getSupportFragmentManager(), norriRexDataSearchWidget, dataSearchBundle);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Every registered instance receives "exit_app", so one broadcast finishes all of these
	 * screens, the sender included.
	 */
	BroadcastReceiver appBroadcastReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive (Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("exit_app")) {
				finish();
			}else if(action.equals("show_geo_fence_notification_alert")){
				CommonUtils.getInstance().infoDialog(BaseNorrirexActivity.this,getString(R.string.app_name), getString(R.string.geofence_transition_notification_text));
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If tab bar enabled then 0 entry will count for home further 1 will count any other entry
			// If tab bar is not enabled , 1 will count for home further there can be other entries
			int homeEntryCount = _appContext.isAppIncludeTabBar() ? 0 : 1;
			if (getSupportFragmentManager().getBackStackEntryCount() == homeEntryCount) {
				logoutAlert();
				// The prompt takes the key: left untracked, its release does not go back as well.
				return false;
			}
		}
		// Other keys, such as volume, go on to the window unless the activity handled them.
		return handled;
	}


	/**
	 * Yes broadcasts "exit_app" before clearing design memory and finishing this screen; No does
	 * nothing beyond the dialog's own dismissal.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent("exit_app");
					sendBroadcast(intent);
					_appContext.clearAppDesignMemory();
					finish(); // close current activity
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
			}
		}
	};

	private void logoutAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.logout_message)).setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		unregisterReceiver(appBroadcastReceiver);
	}


	//endregion
}

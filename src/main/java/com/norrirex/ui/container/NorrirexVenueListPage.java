/*
 * Shows a selectable list of venue widgets and hands the chosen one back to the screen that
 * started it. onCreate sets the venue background image and starts a background task that loads
 * widgets of type id "43", attaches downloaded icons and sorts them by position while a progress
 * dialog shows; on completion it binds them to the RecyclerView with a click callback. A tap
 * stores the venue's widget id in preferences, subscribes to a push topic of that id, returns
 * RESULT_OK and finishes. Key presses open a logout prompt whose Yes sends the user to the home
 * screen.
 */
package com.norrirex.ui.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.adapter.VenueListAdapter;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class NorrirexVenueListPage extends Activity {
    private static final String TAG = NorrirexVenueListPage.class.getName();
    // region Member Variables
    private NorriRexApplicationContext _appContext = null;
    private NorriRexWidgetHandler widgetHandler = null;
    private RecyclerView venueListView;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norrirex_venue_list_page);

        this._appContext = (NorriRexApplicationContext) this
                .getApplicationContext();
        widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);
        Bitmap bgImage=_appContext
                .getAppBgImage(ApplicationConstants.BG_IMG_TYPE_VENUE_SCREEN);

        RelativeLayout rootLayout=(RelativeLayout)findViewById(R.id.root_container);
        // Taken from the app context's venue-screen background image and set before the task
        // starts, so it sits behind the loading dialog.
        rootLayout.setBackgroundDrawable(new BitmapDrawable(bgImage));
        venueListView = (RecyclerView) findViewById(R.id.venue_recycler_view);

        // The task is an inner class reading widgetHandler, _appContext and venueListView from
        // this activity, so those must be set above before execute.
        DataWorkerAsyncTask dataWorkerAsyncTask = new DataWorkerAsyncTask(this);
        dataWorkerAsyncTask.execute();
    }

    /**
     * This method launch the venue
     **/
    private void doLaunchVenue(int index,ArrayList<NorriRexWidget>appWidgetList) {
            // index is the adapter position in the sorted list handed over by onPostExecute, so it
            // refers to the same order the user saw.
            NorriRexWidget selectedVenue = appWidgetList.get(index);
            String widgetId = selectedVenue.getId();
            // The choice is persisted under "selectedVenueWidgetId" as well as returned, so code
            // reading that preference sees the venue after this screen closes.
            CommonUtils.saveStringPrefData(NorrirexVenueListPage.this, "selectedVenueWidgetId", widgetId);
            Bundle extras = new Bundle();
            RequestData requestData = new RequestData();
            extras.putParcelable("requestData", requestData);
            Intent returnIntent = new Intent();
            returnIntent.putExtras(extras);
            // The result must be set before finish() for the caller to receive RESULT_OK with the
            // "requestData" extra.
            setResult(Activity.RESULT_OK, returnIntent);

            //Subscribe to topic to get push notification
            FirebaseMessaging.getInstance().subscribeToTopic(widgetId);

            finish();
            // Called right after finish() so the named enter and exit animations replace the
            // default ones for this close.
            overridePendingTransition(R.anim.stay, R.anim.slide_up_to_top);

    }

        @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, opens the logout prompt. Returning true marks the key as
        // handled. Back is not passed on: tracked, its release would close this screen under the
        // prompt.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
        }
        this.logoutAlert();
        return true;
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The home-category intent brings up the launcher; this activity is not
                    // finished here.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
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

    // region Data Worker Async Task
    private class DataWorkerAsyncTask extends AsyncTask<Void, Void, ArrayList<NorriRexWidget>> {
        private final Context context;
        private final ProgressDialog dialog;

        /**
         * The progress dialog is created on the calling thread with the activity as its context,
         * so onPreExecute only sets its text and shows it.
         */
        public DataWorkerAsyncTask(Context context) {
            this.context = context;
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected ArrayList<NorriRexWidget> doInBackground(Void... voids) {
            // Runs off the UI thread, so the icon downloads below do not block the screen; only
            // widgets with both advanced settings and their image settings get an icon, and a null
            // bitmap leaves the widget's icon unchanged.
            ArrayList<NorriRexWidget> appWidgetList = widgetHandler.getWidgetByWidgetTypeId("43", false);
            if(_appContext.getAppPlatform()!=null) {
                _appContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout();
                for (NorriRexWidget norriRexWidget : appWidgetList) {
                    if (norriRexWidget.getAdvanced_settings() != null && norriRexWidget.getAdvanced_settings().getAdvanced_settings_images() != null) {
                        String iconUrl = norriRexWidget.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon();
                        Bitmap iconBitmap = widgetHandler.getImageBitMap(iconUrl);
                        if (iconBitmap != null)
                            norriRexWidget.setWidgetIcon(iconBitmap);
                    }
                }
            }
           // Sorting after icons are attached and before returning means the adapter and
           // doLaunchVenue both see the list in position order.
           CommonUtils.sortByNorrirexWidgetPosition(appWidgetList);
            return appWidgetList;
        }

        @Override
        protected void onPostExecute(final ArrayList<NorriRexWidget> appWidgets) {
            super.onPostExecute(appWidgets);
            // Guarded so dismiss is only called on a dialog that is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(NorrirexVenueListPage.this);
            venueListView.setLayoutManager(layoutManager);
            // appWidgets is final so the click callback hands the same list to doLaunchVenue,
            // keeping index and list in step.
            VenueListAdapter venueListAdapter = new VenueListAdapter(appWidgets, new VenueListAdapter.VenueClickListener() {
                @Override
                public void onClick(int index) {
                    doLaunchVenue(index,appWidgets);
                }
            });
            venueListView.setAdapter(venueListAdapter);
        }
    }
    // endregion
}

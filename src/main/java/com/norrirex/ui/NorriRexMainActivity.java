/*
 * Startup screen that loads the widget setup off the main thread, shows a one-time intro with an
 * optional Facebook sign-up, and then hands over to SlidingMenuActivity. onCreate shows the
 * loading image, subscribes to messaging topics, starts DBRefreshService when a connection exists
 * and runs DataWorkerAsyncTask. The task's onPostExecute either adds IntroWidget, whose finish and
 * login callbacks call loadHomeScreen, or calls loadHomeScreen directly. The task writes
 * venueWidgetAvailable and venueWidgetList on its background thread, and loadHomeScreen reads the
 * flag afterwards to choose between opening a matching venue and showing the venue list. A
 * registration started after a Facebook login reports back through onReceiveResult, which stores
 * the user.
 */
package com.norrirex.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.NorriRexResultReceiver;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.CMSUser;
import com.norrirex.domain.FacebookUser;
import com.norrirex.domain.WidgetAttribute;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.container.SlidingMenuActivity;
import com.norrirex.ui.widget.support.intro.IntroWidget;
import com.norrirex.ui.widget.support.planner.PlannerAlarm;
import com.norrirex.ui.widget.support.profile.RegisterWidget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NorriRexMainActivity extends AppCompatActivity implements NorriRexResultReceiver.Receiver {
    private static final String TAG = "com.norrirex.ui.NorriRexMainActivity";
    private ProgressDialog pDialog = null;
    private Context context = null;

    /**
     * Written by DataWorkerAsyncTask on its background thread. getMatchingVenueWidgetId does not
     * read this field; it fetches the list again into a local variable of the same name.
     */
    private ArrayList<NorriRexWidget> venueWidgetList = null;
    private NorriRexWidgetHandler widgetHandler = null;
    /**
     * Set in doInBackground and read by loadHomeScreen. loadHomeScreen is reached only from
     * onPostExecute or from the intro callbacks created there, so the value is in place before it
     * is read.
     */
    private boolean venueWidgetAvailable = false;

    private RelativeLayout rootLayout = null;
    /**
     * True when the activity was started with the launchByNotification extra, as
     * NotificationActivity does. It skips setting the planner alarm in the task and is passed on
     * to the home screen.
     */
    private boolean appSelfLaunch = false;

    /*FB*/
    private CallbackManager callbackManager;
    /**
     * Read permissions requested at Facebook login. The Graph request in the login callback asks
     * for the matching email and birthday fields.
     */
    List<String> permissionNeeds = Arrays.asList("email", "user_birthday");
    /**
     * Kept so permission results can be forwarded to the intro. onPostExecute also checks it so
     * that a second intro is not created while this one exists.
     */
    private IntroWidget introWidget;
    private boolean didIntroDisplayedToUser = false;

    /*Loading window image*/
    private Bitmap loadingImg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first layout only carries the loading image as its background. The second
        // setContentView below replaces it with the intro container.
        setContentView(R.layout.activity_app_majik_main);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        context = getApplicationContext();
        venueWidgetList = new ArrayList<NorriRexWidget>();
        widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(context);
        // Any broadcast with the action "exit_app" finishes this activity. The receiver is
        // unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("exit_app"));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appSelfLaunch = bundle.getBoolean("launchByNotification", false);
        }

        loadingImg = widgetHandler.getLoadingScreenImage();
        if (loadingImg != null) {
            Drawable drawable = new BitmapDrawable(loadingImg);
            rootLayout.setBackgroundDrawable(drawable);
        }

        // Sets the first-launch flag to true when it is not set yet. The key is used exactly as
        // spelled, so a different spelling would read a separate preference.
        if(!CommonUtils.getInstance().getBooleanPrefData(NorriRexMainActivity.this, "isApplaunchForFristTime", false)){
            CommonUtils.getInstance().saveBooleanPrefData(NorriRexMainActivity.this, "isApplaunchForFristTime", true);
        }

        // Topics for all users and for Android users. loadHomeScreen later adds a topic named
        // after the chosen venue widget.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // Registers the three icon font modules with Iconify before the intro fragment is created.
        Iconify.with(new FontAwesomeModule())
                .with(new MaterialModule())
                .with(new IoniconsModule());

        // SHOW_INTRO_SCREEN is written as true once the intro has been added, so the intro is shown
        // only while it is false.
        didIntroDisplayedToUser = CommonUtils.getInstance().getBooleanPrefData(NorriRexMainActivity.this, ApplicationConstants.SHOW_INTRO_SCREEN, false);

        FrameLayout container = new FrameLayout(NorriRexMainActivity.this);
        // The fixed id lets the intro fragment be placed in this container. After the activity is
        // recreated, findFragmentById can find the fragment again.
        container.setId(R.id.container_intro);
        // The loading image set on the first layout stays visible in its place.
        container.setBackgroundDrawable(rootLayout.getBackground());
        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Initialised before the intro can start a Facebook login through LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // The refresh service is started without waiting for it. DataWorkerAsyncTask runs right
        // after either way, so without a connection the app shows a toast and still goes on.
        if (CommonUtils.getInstance().isConnectionAvailable(NorriRexMainActivity.this)) {
            Intent msgIntent = new Intent(NorriRexMainActivity.this, DBRefreshService.class);
            startService(msgIntent);
        } else {
            Toast.makeText(NorriRexMainActivity.this, getString(R.string.connection_unreachable), Toast.LENGTH_SHORT).show();
        }

        // Passes the activity rather than the application context because the task builds a
        // ProgressDialog, which needs an activity window.
        new DataWorkerAsyncTask(NorriRexMainActivity.this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Picks the venue widget to open. It uses the saved selection if getWidgetById still finds it;
     * otherwise it takes the first widget of type "43", in list order, whose Latitude and
     * Longitude attributes CommonUtils.isCloserToWidgetVenue accepts for the last known location.
     * Example: a saved id "12" that no longer resolves, with no cached location from any enabled
     * provider, returns null.
     */
    private String getMatchingVenueWidgetId() {
        String venueWidgetId = null;
        String savedId = CommonUtils.getStringPrefData(context, "selectedVenueWidgetId");
        Log.d(TAG, "getMatchingVenueWidgetId: " + savedId);

        // A saved id skips the location lookup, unless the saved widget no longer exists.
        if (savedId != null) {
            NorriRexWidget widget = widgetHandler.getWidgetById(savedId, false);
            if (widget != null) {
                venueWidgetId = savedId;
            }
        }
        if (venueWidgetId == null) {
            Location location = getLastKnownLocation();

            if (location != null) {
                // Shadows the field of the same name; the list is fetched again here instead of
                // reusing the task's result.
                ArrayList<NorriRexWidget> venueWidgetList = widgetHandler.getAutoLocateVenueWidgetList("43", false);
                for (NorriRexWidget widget : venueWidgetList) {
                    Double lat = null;
                    Double lng = null;
                    ArrayList<WidgetAttribute> widgetAttributes = widget.getWidget_attributes();
                    Map<String, String> attributes = widgetHandler.getWidgetAttributeMap(widgetAttributes);
                    if ((attributes != null) && !attributes.isEmpty()) {
                        // Assign latitude and longitude info. A value that is not a number counts
                        // as missing.
                        try {
                            if (attributes.containsKey("Latitude")) {
                                lat = Double.valueOf(attributes.get("Latitude"));
                            }
                            if (attributes.containsKey("Longitude")) {
                                lng = Double.valueOf(attributes.get("Longitude"));
                            }
                        } catch (NumberFormatException e) {
                            // Resetting only lat is enough, because the check below needs both
                            // values. A latitude that parses followed by a longitude that fails
                            // still counts as missing.
                            lat = null;
                        }
                    }
                    if ((lat != null) && (lng != null)) {
                        if (CommonUtils.isCloserToWidgetVenue(location, lat, lng)) {
                            venueWidgetId = widget.getId();
                            break;
                        }
                    }
                }
            }
        }
        return venueWidgetId;
    }

    /**
     * Asks each enabled provider for its cached fix, walking the provider list from the end, and
     * returns the first non-null result. No new fix is requested, so null comes back when no
     * enabled provider has a cached location. getLastKnownLocation throws SecurityException when
     * location permission has not been granted.
     */
    private Location getLastKnownLocation() {
        Location location = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        for (int i = providers.size() - 1; i >= 0; i--) {
            location = locationManager.getLastKnownLocation(providers.get(i));
            if (location != null)
                break;
        }

        return location;
    }

    /*
    Launches the home screen, taking venue widgets into account.
     */
    private void loadHomeScreen(){
        // Closes any dialog left from an earlier step before the home screen opens.
        if (pDialog != null)
            pDialog.dismiss();
        pDialog = null;
        Bundle bundle = new Bundle();
        // The home screen opens the planner when a planner alert launched the app.
        bundle.putBoolean("launchByNotification", appSelfLaunch);
        if (venueWidgetAvailable) {
            String venueWidgetId = getMatchingVenueWidgetId();
            // The result is written even when it is null, and getMatchingVenueWidgetId reads this
            // key on the next launch.
            CommonUtils.saveStringPrefData(this, "selectedVenueWidgetId", venueWidgetId);
            if (!TextUtils.isEmpty(venueWidgetId)) {
                // Subscribes to a topic named by the venue widget id, in addition to the "all" and
                // "android" topics from onCreate.
                FirebaseMessaging.getInstance().subscribeToTopic(venueWidgetId);
                SlidingMenuActivity.launchNewActivity(NorriRexMainActivity.this, bundle);
            } else {
                // Venue widgets exist but none matched, so SlidingMenuActivity is opened through
                // its venue-list entry point instead.
                SlidingMenuActivity.launchActivityWithVenueList(NorriRexMainActivity.this, bundle);
            }
        } else {
            SlidingMenuActivity.launchNewActivity(NorriRexMainActivity.this, bundle);
        }
    }

    private String getSimpleClassNameAsTag() {
        return DBRefreshService.class.getSimpleName();
    }

    /*** NorriRexResultReceiver.Receiver interface methods and handler - START ***/
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (pDialog != null)
            pDialog.dismiss();
        switch (resultCode) {
            case ApplicationConstants.RESULT_FAIL:
                String message = resultData.getString("message");
                // A failure without a message still shows the alert, with a generic text.
                if (message == null) {
                    message = "General Error";
                }
                RegisterWidget.showErrorAlert(NorriRexMainActivity.this, getString(R.string.Error), message);
                break;
            case ApplicationConstants.RESULT_SUCCESS:
                CMSUser user = resultData.getParcelable("cmsUser");
                // On success the profile is marked as signed in, and the CMSUser parcelled under
                // "cmsUser" is saved.
                CommonUtils.saveBooleanPrefData(this, "profileSignIn", true);
                CommonUtils.saveUserData(this, user);
                break;
        }
    }
    /*** NorriRexResultReceiver.Receiver interface methods and handler - END ***/

    private class DataWorkerAsyncTask extends AsyncTask<Void, Void, ArrayList<NorriRexWidget>> {
        private final Context context;
        private final ProgressDialog dialog;

        public DataWorkerAsyncTask(Context activity){
            context = activity;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait...");
            dialog.show();
        }
        @Override
        protected ArrayList<NorriRexWidget> doInBackground(Void... params) {
            // Without a handler, the task returns the empty list created in onCreate and leaves
            // venueWidgetAvailable false.
            if(widgetHandler != null){
                NorriRexApplicationContext.setAppPlatform(widgetHandler.getPlatform());
                NorriRexApplicationContext.setNorrirexSettings(widgetHandler.getNorrirexSettings());
                venueWidgetAvailable = widgetHandler.isWidgetTypeAvailable("43");
                if (venueWidgetAvailable) {
                    venueWidgetList = widgetHandler.getAutoLocateVenueWidgetList("43", false);
                }
                // The planner alarm is set only when type "52" exists and the launch did not come
                // from a notification.
                if (widgetHandler.isWidgetTypeAvailable("52")) {
                    if (!appSelfLaunch) {
                        PlannerAlarm.setAlarm(getApplicationContext(), true);
                    }
                }
            }

            return venueWidgetList;
        }
        @Override
        protected void onPostExecute(ArrayList<NorriRexWidget> norriRexWidgets) {
            super.onPostExecute(norriRexWidgets);

            // Closes the task's own dialog before the intro or the home screen takes over.
            if (dialog.isShowing())
                dialog.dismiss();

            // The intro is shown only when SHOW_INTRO_SCREEN was false at onCreate and no intro exists
            // yet, or when the system restored one (after a rotation) without its listener: a new
            // intro replaces it. Otherwise the app goes straight home.
            if((!didIntroDisplayedToUser || getSupportFragmentManager().findFragmentById(R.id.container_intro) != null) && introWidget == null){
                // Finishing the intro, and each result of the Facebook login below, leads to
                // loadHomeScreen.
                introWidget = IntroWidget.newInstance(new IntroWidget.FinishListener() {
                    @Override
                    public void onFinish() {
                        loadHomeScreen();
                    }

                    @Override
                    public void onFacebookLogin() {
                        // A new CallbackManager is created for each login attempt.
                        // onActivityResult forwards the login screen's result to it, and that
                        // delivers the outcome to the callback registered below.
                        callbackManager = CallbackManager.Factory.create();

                        LoginManager.getInstance().logInWithReadPermissions(NorriRexMainActivity.this, permissionNeeds);

                        /*Registering user: Based on FB data*/
                        LoginManager.getInstance().registerCallback(callbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {

                                        // The Graph "me" request runs asynchronously, so the
                                        // loadHomeScreen call after it opens the home screen
                                        // before the profile arrives. Registration then completes
                                        // on its own and reports to onReceiveResult.
                                        GraphRequest request = GraphRequest.newMeRequest(
                                                loginResult.getAccessToken(),
                                                new GraphRequest.GraphJSONObjectCallback() {
                                                    @Override
                                                    public void onCompleted(
                                                            JSONObject object,
                                                            GraphResponse response) {

                                                        // Gson maps the response JSON onto FacebookUser.
                                                        // Fields missing from the response keep their
                                                        // defaults, which is why gender is checked for null.
                                                        FacebookUser user = new Gson().fromJson(object.toString(), FacebookUser.class);

                                                        NorriRexResultReceiver resultReceiver = new NorriRexResultReceiver(new Handler());
                                                        // Routes the registration result back to this
                                                        // activity's onReceiveResult.
                                                        resultReceiver.setReceiver(NorriRexMainActivity.this);

                                                        boolean isMale = false;
                                                        if(user.getGender() != null){
                                                            // Gender is reduced to a flag by its first letter,
                                                            // ignoring case: "male" or "Male" gives true, while
                                                            // "female" or any other value gives false.
                                                            isMale = user.getGender().toLowerCase().startsWith("m");
                                                        }

                                                        RegisterWidget.registerUser(resultReceiver, NorriRexMainActivity.this, user.getName(),
                                                                user.getEmail(), "",
                                                                user.getBirthday(), isMale, true);

                                                        Log.d("LoginActivity", response.toString());
                                                    }
                                                });
                                        Bundle parameters = new Bundle();
                                        parameters.putString("fields", "id,name,email,gender, birthday");
                                        request.setParameters(parameters);
                                        request.executeAsync();

                                        loadHomeScreen();
                                    }

                                    @Override
                                    public void onCancel() {
                                        //Dismiss loading on cancel
                                        loadHomeScreen();
                                        Log.e("LoginActivity", "facebook login canceled");
                                    }

                                    @Override
                                    public void onError(FacebookException e) {
                                        //Dismiss loading on error
                                        loadHomeScreen();
                                        Log.e("LoginActivity", "facebook login failed error");
                                    }
                                });
                    }
                });

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_intro, introWidget);
                // Adds the intro at once, and allows this even if the activity's state was already
                // saved when the task finished; a plain commit would throw IllegalStateException
                // in that case.
                ft.commitNowAllowingStateLoss();

                // The flag is written when the intro is added, not when it finishes. A user who
                // leaves midway therefore goes straight home on the next launch, unless the system
                // restores the intro fragment.
                CommonUtils.getInstance().saveBooleanPrefData(NorriRexMainActivity.this, ApplicationConstants.SHOW_INTRO_SCREEN, true);

            } else {
                loadHomeScreen();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * The intro's locations page asks for the permission through this activity; the intro moves
     * on when the answer comes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (introWidget != null) {
            introWidget.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Facebook callback manager before the default handling, which is
        // how the login callbacks above are reached.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exit_app")) {
                finish();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

/*
 * Shows a profile screen whose fields come from stored preferences, and lets the user link a
 * social account, toggle two notification settings, open help pages, and sign in or out. When the
 * view is created, the layout is wired, the sign-in buttons follow the stored sign-in flag, and a
 * background task loads the widget record whose "Include ..." attributes decide which social rows
 * appear. Turning a social switch on registers that provider with the shared SocialAuthAdapter and
 * starts authorization. ResponseListener then requests the profile, and ProfileDataListener stores
 * it, refreshes the screen, shows a blocking dialog and starts a service that carries the user and
 * mReceiver. onReceiveResult dismisses that dialog when the service replies, and getUserData in
 * onResume relies on the text views that onViewCreated assigns earlier in the lifecycle.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.NorriRexResultReceiver;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.CMSUser;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.service.NorrirexCMSAppService;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.widget.support.profile.RegisterWidget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Implements the receiver callback so that results from the service started in ProfileDataListener
 * come back through mReceiver to onReceiveResult.
 */
public class ProfileWidget extends BaseFragment implements NorriRexResultReceiver.Receiver {

    /**
     * Written by DataWorkerAsyncTask on its worker thread; it stays null until a lookup succeeds.
     */
    private NorriRexWidget profileWidget = null;
    private OnFragmentInteractionListener mListener;
    private NorriRexResultReceiver mReceiver;
    /**
     * Both colours hold these defaults only until onCreateView reads the page style.
     */
    private int pageTxtColor = -1;
    private int pageBgColor = Color.BLACK;
    private TextView emailViewText = null;
    private TextView nameViewText = null;
    private TextView mobileNoViewTxt = null;
    private TextView dobViewText = null;
    private TextView genderViewText = null;
    private Button buttonSignIn = null;
    private Button buttonSignOut = null;
    private TextView textViewSocialHeader = null;
    private Context context = null;
    /**
     * Created lazily by showProgressDialog and reused on later calls; onReceiveResult dismisses
     * it.
     */
    private ProgressDialog pDialog = null;
    TableRow socialFacebookTableRow = null;
    TableRow socialTwitterTableRow = null;
    TableRow socialInstagramTableRow = null;
    TableRow socialFoursquareTableRow = null;
    /**
     * Built in onViewCreated, so the switch listener and the task's onPostExecute depend on that
     * step having run; each authorize call adds a provider to this same instance.
     */
    SocialAuthAdapter adapter;

    /**
     * The switch listener compares each switch's view tag against these strings, and a tag that
     * matches none of them is ignored.
     */
    final String TAG_SOCIAL_FACEBOOK_SWITCH = "tagSocialFacebookSwitch";
    final String TAG_SOCIAL_TWITTER_SWITCH = "tagSocialTwitterSwitch";
    final String TAG_SOCIAL_INSTAGRAM_SWITCH = "tagSocialInstagramSwitch";
    final String TAG_SOCIAL_FOURSQUARE_SWITCH = "tagSocialFoursquareSwitch";
    final String TAG_SOCIAL_LINKEDIN_SWITCH = "tagSocialLinkedInSwitch";
    final String TAG_SOCIAL_PUSH_MESSAGE_SWITCH = "tagPushMessagesSwitch";
    final String TAG_SOCIAL_PLANNER_ALERT_SWITCH = "tagPlannerAlertSwitch";

    /**
     * Tags for the help rows, routed by tableRowClickListener in the same way as the switch tags.
     */
    final String TAG_HELP_CENTER_ABOUT = "tagHelpCenterAbout";
    final String TAG_HELP_CENTER_TERMS_AND_CONDITIONS = "tagHelpCenterTermsAndConditions";

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // No null check here, so the menu must contain the search item; findItem returns null when
        // it doesn't.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    /**
     * Factory method that creates a new instance of this fragment
     * with the widget's ids as its request data.
     *
     * @return A new instance of fragment ProfileWidget.
     */
    public static ProfileWidget newInstance(String widgetId, String widgetTypeId) {

        // The bundle key "requestData" must match the key onCreate reads back.
        ProfileWidget widget = new ProfileWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        args.putParcelable("requestData", requestData);
        widget.setArguments(args);
        return widget;
    }

    public ProfileWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, the request fields keep their inherited values and no analytics
        // screen hit is sent.
        if (getArguments() != null) {

            mRequestData = getArguments().getParcelable("requestData");

            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();

            //google analytics
            Tracker t = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            // The screen name is the title plus a suffix; a title of "Me" is reported as "Me
            // [Profile]".
            t.setScreenName(widgetTitle + " [Profile]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }

        // new Handler() binds to the looper of the thread that runs onCreate, the main thread, so
        // onReceiveResult runs there and can safely dismiss the dialog.
        mReceiver = new NorriRexResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop so analytics sees this screen's start and stop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, for example after the registration screen is
        // popped, so values saved elsewhere show up.
        setTitle();
        getUserData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Cached because the switch listener passes it to authorize later.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_profile_widget, container, false);

        ScrollView rootContainer = (ScrollView) view.findViewById(R.id.root_container);
        pageBgColor = NorrirexAppDesignBuilder.getInstance(context).getOtherWidgetStyle().getPageBgColor();
        pageTxtColor = NorrirexAppDesignBuilder.getInstance(context).getOtherWidgetStyle().getPageTxtColor();
        rootContainer.setBackgroundColor(Color.parseColor("#ffffff"));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        emailViewText = (TextView) view.findViewById(R.id.viewTxtEmail);
        nameViewText = (TextView) view.findViewById(R.id.viewTxtName);
        mobileNoViewTxt = (TextView) view.findViewById(R.id.viewTxtMobile);
        dobViewText = (TextView) view.findViewById(R.id.viewTxtDob);
        genderViewText = (TextView) view.findViewById(R.id.viewTxtGender);
        textViewSocialHeader = (TextView) view.findViewById(R.id.textViewSocialHeader);

        socialFacebookTableRow = (TableRow) view.findViewById(R.id.socialFacebookTableRow);
        socialTwitterTableRow = (TableRow) view.findViewById(R.id.socialTwitterTableRow);
        socialInstagramTableRow = (TableRow) view.findViewById(R.id.socialInstagramTableRow);
        socialFoursquareTableRow = (TableRow) view.findViewById(R.id.socialFoursquareTableRow);

        // Results from every authorization dialog started on this adapter go to ResponseListener.
        adapter = new SocialAuthAdapter(new ResponseListener());

        Switch socialFacebookSwitch = (Switch) view.findViewById(R.id.socialFacebookSwitch);
        socialFacebookSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);

        Switch socialTwitterSwitch = (Switch) view.findViewById(R.id.socialTwitterSwitch);
        socialTwitterSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);

        Switch socialInstagramSwitch = (Switch) view.findViewById(R.id.socialInstagramSwitch);
        socialInstagramSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);

        Switch socialFoursquareSwitch = (Switch) view.findViewById(R.id.socialFoursquareSwitch);
        socialFoursquareSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);

        Switch socialLinkedInSwitch = (Switch) view.findViewById(R.id.socialLinkedInSwitch);
        socialLinkedInSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);

        //Push messges switch
        Switch mPushMessagesSwitch = (Switch) view.findViewById(R.id.pushMessagesSwitch);
        mPushMessagesSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);
        // The listener is attached before setChecked, so if the stored value differs from the
        // switch's initial state, the listener fires and saves that same value back; a value never
        // saved reads as true.
        mPushMessagesSwitch.setChecked(CommonUtils.getBooleanPrefData(getActivity(), "profileEnablePush", true));

        //Planner Alert Switch
        Switch mPlannerAlertSwitch = (Switch) view.findViewById(R.id.plannerAlertSwitch);
        mPlannerAlertSwitch.setOnCheckedChangeListener(settingsSwitchCheckedChangeListener);
        mPlannerAlertSwitch.setChecked(CommonUtils.getBooleanPrefData(getActivity(), "profileEnablePlannerAlerts", true));

        //help center about
        TableRow helpCenterAbout = (TableRow) view.findViewById(R.id.helpCenterAbout);
        helpCenterAbout.setOnClickListener(tableRowClickListener);

        //help center terms and conditions
        TableRow helpCenterTermsAndConditions = (TableRow) view.findViewById(R.id.helpCenterTermsAndConditions);
        helpCenterTermsAndConditions.setOnClickListener(tableRowClickListener);

        //Sign in button
        buttonSignIn = (Button) view.findViewById(R.id.buttonSignIn);
        buttonSignIn.setOnClickListener(signInClickListener);

        //Sign out button
        buttonSignOut = (Button) view.findViewById(R.id.buttonSignOut);
        buttonSignOut.setOnClickListener(signOutClickListener);

        // Must come after both buttons are found, because it sets their visibility.
        toggleSignInOut();

        //Get Social widget attributes
        DataWorkerAsyncTask dataWorker = new DataWorkerAsyncTask(getActivity());
        // Loads the widget record off the main thread to decide which social rows to show.
        dataWorker.execute(widgetId);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment no longer holds the activity.
        mListener = null;
    }

    /**
     * Casts the host to AppCompatActivity and uses its support action bar, so both must exist when
     * onResume calls this.
     */
    @Override
    public void setTitle() {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // The settings item is hidden only when the inflated menu contains it.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }

    }

    private OnCheckedChangeListener settingsSwitchCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Each switch is identified by its String tag; a switch with no tag or an unknown tag
            // changes nothing.
            final String tag = (String) buttonView.getTag();

            if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_FACEBOOK_SWITCH.equals(tag)) {

                // Only switching on has an effect; switching a social switch off neither revokes
                // access nor removes the provider.
                if (isChecked) {
                    // The provider and its icon are registered before authorize opens its dialog,
                    // and the outcome arrives in ResponseListener.
                    adapter.addProvider(Provider.FACEBOOK, R.drawable.facebook);
                    adapter.authorize(context, Provider.FACEBOOK);
                }

            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_TWITTER_SWITCH.equals(tag)) {

                if (isChecked) {
                    adapter.addProvider(Provider.TWITTER, R.drawable.twitter);
                    adapter.authorize(context, Provider.TWITTER);
                }

            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_INSTAGRAM_SWITCH.equals(tag)) {

                if (isChecked) {
                    adapter.addProvider(Provider.INSTAGRAM, R.drawable.instagram);
                    adapter.authorize(context, Provider.INSTAGRAM);
                }

            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_FOURSQUARE_SWITCH.equals(tag)) {

                if (isChecked) {
                    adapter.addProvider(Provider.FOURSQUARE, R.drawable.foursquare);
                    adapter.authorize(context, Provider.FOURSQUARE);
                }

            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_LINKEDIN_SWITCH.equals(tag)) {

                if (isChecked) {
                    adapter.addProvider(Provider.LINKEDIN, R.drawable.linkedin);
                    adapter.authorize(context, Provider.LINKEDIN);
                }

            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_PUSH_MESSAGE_SWITCH.equals(tag)) {

                // The notification switches only persist their state, under the same keys
                // onViewCreated reads to restore them.
                CommonUtils.saveBooleanPrefData(getActivity(), "profileEnablePush", isChecked);
            } else if (!CommonUtils.isBlank(tag) && TAG_SOCIAL_PLANNER_ALERT_SWITCH.equals(tag)) {

                CommonUtils.saveBooleanPrefData(getActivity(), "profileEnablePlannerAlerts", isChecked);
            }
        }

    };

    private OnClickListener signInClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Sign-in opens the registration screen through widgetHandler; when it returns,
            // onResume refreshes the fields.
            RegisterWidget widget = new RegisterWidget();
            widgetHandler.commitFragment(getFragmentManager(), widget, "RegisterWidget");
        }
    };

    private OnClickListener signOutClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Sign-out clears the flag and stores null for every profile key, so getUserData then
            // fills each field with empty text.
            CommonUtils.getInstance().saveBooleanPrefData(getActivity(), "profileSignIn", false);

            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileUserEmail", null);
            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileName", null);
            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileMobile", null);
            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileDOB", null);
            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileGender", null);
            CommonUtils.getInstance().saveStringPrefData(getActivity(), "profileImageUrl", null);

            //update the display fields
            getUserData();

            //Display toggle button
            buttonSignOut.setVisibility(View.GONE);
            buttonSignIn.setVisibility(View.VISIBLE);
            // After the stored data is cleared, the top entry of the activity's back stack is
            // popped.
            getActivity().getSupportFragmentManager().popBackStack();

        }
    };

    /**
     * doInBackground writes the fragment's profileWidget, widgetId and widgetTypeId fields from a
     * worker thread, while onPostExecute, on the main thread, changes the views.
     */
    private class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {

        private Context context;
        private ProgressDialog dialog;

        public DataWorkerAsyncTask(Context context) {

            this.context = context;
            // Created here so that onPreExecute can show it before the work starts.
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected NorriRexWidget doInBackground(String... params) {

            try {

                // Any exception is printed and swallowed, so a failed lookup returns whatever
                // profileWidget already held, which is null on the first load.
                profileWidget = widgetHandler.getWidgetById(widgetId, false);

            } catch (Exception e) {

                e.printStackTrace();
            }

            // On success, the fragment's ids are replaced by the record's own ids.
            if (null != profileWidget) {
                widgetId = profileWidget.getId();
                widgetTypeId = profileWidget.getWidget_type_id();
            }

            return profileWidget;
        }

        @Override
        protected void onPostExecute(NorriRexWidget contentWidget) {

            super.onPostExecute(contentWidget);
            // The loading dialog is dismissed only if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null result leaves the social rows and the header as the layout defines them.
            if (null != contentWidget) {

                contentWidget.getWidgetAttributeValue("Include LinkedIn");
                boolean displayTextViewSocialHeader = false;

                // Each attribute is tested with isOn, and each row shown also marks the header for
                // display; with only Twitter on, just the Twitter row and the header appear.
                String includeInstagram = contentWidget.getWidgetAttributeValue("Include Instagram");
                if (CommonUtils.isOn(includeInstagram)) {

                    //display instagram
                    socialInstagramTableRow.setVisibility(View.VISIBLE);

                    // The Instagram callback is registered when the row is shown, before the user
                    // can turn its switch on.
                    adapter.addCallBack(Provider.INSTAGRAM, "http://opensource.brickred.com/socialauthdemo/socialAuthSuccessAction.do");
                    displayTextViewSocialHeader = true;
                }

                String includeFacebook = contentWidget.getWidgetAttributeValue("Include Facebook");
                includeFacebook = "1";
                if (CommonUtils.isOn(includeFacebook)) {

                    //display facebook
                    socialFacebookTableRow.setVisibility(View.VISIBLE);
                    displayTextViewSocialHeader = true;
                }

                String includeTwitter = contentWidget.getWidgetAttributeValue("Include Twitter");
                if (CommonUtils.isOn(includeTwitter)) {
                    //display twitter
                    socialTwitterTableRow.setVisibility(View.VISIBLE);
                    displayTextViewSocialHeader = true;
                }

                String includeFoursquare = contentWidget.getWidgetAttributeValue("Include Foursquare");
                if (CommonUtils.isOn(includeFoursquare)) {

                    //display foursquare
                    socialFoursquareTableRow.setVisibility(View.VISIBLE);

                    // Registered before the user can turn on the Foursquare switch, matching the
                    // Instagram case.
                    adapter.addCallBack(Provider.FOURSQUARE, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
                    displayTextViewSocialHeader = true;
                }

                // The header appears only when at least one social row became visible.
                if (displayTextViewSocialHeader) {
                    textViewSocialHeader.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dialog.setMessage("Loading..."); // An optional text when loading happens.
            dialog.show();
        }
    }

    private OnClickListener tableRowClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same tag routing as the switches; an unmatched tag leaves url and widgetTitle null,
            // and navigation still goes ahead when online.
            final String tag = (String) v.getTag();
            String url = null;
            String widgetTitle = null;

            if (!CommonUtils.isBlank(tag) && TAG_HELP_CENTER_ABOUT.equals(tag)) {

                url = getString(R.string.url_about);
                widgetTitle = getString(R.string.help_center_about);
            } else if (!CommonUtils.isBlank(tag) && TAG_HELP_CENTER_TERMS_AND_CONDITIONS.equals(tag)) {

                url = getString(R.string.url_terms_and_conditions);
                widgetTitle = getString(R.string.help_center_termsAndConditions);
            }

            // Connectivity is checked first; when offline, only a long toast appears and nothing
            // opens.
            if (CommonUtils.getInstance().isConnectionAvailable(getActivity())) {

                NorriRexWidget webViewWidget = new NorriRexWidget();
                webViewWidget.setWidget_type_id("28");
                //bundle
                Bundle bundle = new Bundle();
                // The URL and title travel in a RequestData under the same "requestData" key that
                // newInstance uses.
                RequestData requestData = new RequestData();
                requestData.setWidgetTitle(widgetTitle);
                requestData.setUrl(url);

                bundle.putParcelable("requestData", requestData);

                //call the base class
                widgetHandler.goToNextFragment(getFragmentManager(), webViewWidget, bundle);

            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.connection_unreachable), Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Reads five profile keys and writes each one to its text view, using empty text for blank
     * values so that stale text is cleared; the views must already be assigned in onViewCreated.
     */
    private void getUserData() {

        String userEmail = CommonUtils.getStringPrefData(getActivity(), "profileUserEmail");
        String name = CommonUtils.getStringPrefData(getActivity(), "profileName");
        String mobileNo = CommonUtils.getStringPrefData(getActivity(), "profileMobile");
        String dob = CommonUtils.getStringPrefData(getActivity(), "profileDOB");
        String gender = CommonUtils.getStringPrefData(getActivity(), "profileGender");

        emailViewText.setText(CommonUtils.isBlank(userEmail) ? "" : userEmail);
        nameViewText.setText(CommonUtils.isBlank(name) ? "" : name);
        mobileNoViewTxt.setText(CommonUtils.isBlank(mobileNo) ? "" : mobileNo);
        dobViewText.setText(CommonUtils.isBlank(dob) ? "" : dob);
        genderViewText.setText(CommonUtils.isBlank(gender) ? "" : gender);
    }

    private void toggleSignInOut() {

        // When the stored flag is set, only sign-out is visible; otherwise only sign-in is.
        boolean isSignedIn = CommonUtils.getInstance().getBooleanPrefData(getActivity(), "profileSignIn");

        //Display toggle button
        if (isSignedIn) {
            buttonSignOut.setVisibility(View.VISIBLE);
            buttonSignIn.setVisibility(View.GONE);
        } else {
            buttonSignOut.setVisibility(View.GONE);
            buttonSignIn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Any result, whatever its code, dismisses the dialog if one was ever created.
        if (null != pDialog) {
            pDialog.dismiss();
        }
    }

    /**
     * Called with the fetched profile after authorization; it turns the profile into a CMSUser,
     * stores it and sends it on to the service.
     */
    private final class ProfileDataListener implements SocialAuthListener<Profile> {

        @Override
        public void onExecute(String providerName, Profile profile) {

            Log.d("Custom-UI", "Receiving Data");

            CMSUser cmsUser = new CMSUser();
            // The name joins first and last with a space, so "Ada" and "Lovelace" become "Ada
            // Lovelace"; string concatenation turns a null part into "null", and the date of birth
            // is converted to text the same way.
            cmsUser.setName(profile.getFirstName() + " " + profile.getLastName());
            cmsUser.setEmail(profile.getEmail());
            cmsUser.setDate_of_birth("" + profile.getDob());
            cmsUser.setGender(profile.getGender());

            // Both the flag and the user are saved before getUserData and toggleSignInOut, since
            // those two methods read the stored preferences.
            CommonUtils.saveBooleanPrefData(getActivity(), "profileSignIn", true);
            CommonUtils.saveUserData(getActivity(), cmsUser);

            //display the user data
            getUserData();

            //Set the sign-in and out button
            toggleSignInOut();

            //show progress dialog
            showProgressDialog(null, getString(R.string.please_wait_progress));

            //call the service
            Intent serviceIntent = new Intent(getActivity(), NorrirexCMSAppService.class);
            // The service receives the user and mReceiver, so it can report back to
            // onReceiveResult, which closes the non-cancelable dialog shown just before.
            serviceIntent.putExtra("cmsUser", cmsUser);
            serviceIntent.putExtra("receiver", mReceiver);

            getActivity().startService(serviceIntent);
        }

        @Override
        public void onError(SocialAuthError error) {
        }
    }

    private final class ResponseListener implements DialogListener {

        @Override
        public void onComplete(Bundle values) {

            // Once authorization completes, the profile is requested asynchronously and delivered
            // to a new ProfileDataListener.
            adapter.getUserProfileAsync(new ProfileDataListener());
        }

        @Override
        public void onBack() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(SocialAuthError error) {

        }
    }

    private void showProgressDialog(String title, String message) {

        // A single dialog is reused, and the title changes only when one is given, so an earlier
        // title stays otherwise; it is non-cancelable, so the user waits until onReceiveResult
        // dismisses it.
        if (null == pDialog) {
            pDialog = new ProgressDialog(getActivity());
        }

        if (null != title) {

            pDialog.setTitle(title);
        }

        pDialog.setMessage(message);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }
}

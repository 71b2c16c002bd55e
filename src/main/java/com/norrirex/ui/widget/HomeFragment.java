/*
 * Builds the app's home screen from locally stored widget data. onCreate reads the selected venue
 * id, and onCreateView inflates one of two layouts and sizes the icon grid. DataWorkerAsyncTask
 * then loads the widget lists in the background; its onPostExecute fills an auto-advancing image
 * slider, an artist tile area or the icon grid, and updates the toolbar menu. Fields written by
 * the task off the main thread are read afterwards by onPostExecute and toggleMenuItems. A
 * now-playing card lists running schedule entries, a shake shows shows starting soon instead, and
 * a DataUpdateEvent makes the next onResume reload.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.events.DataUpdateEvent;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.activities.ScheduleDetailActivity;
import com.norrirex.ui.adapter.GridAdapter;
import com.norrirex.ui.adapter.ImageSlideAdapter;
import com.norrirex.ui.adapter.NowPlayingAdapter;
import com.norrirex.ui.style.WidgetStyle;
import com.norrirex.ui.widget.support.common.LockFullscreenActivity;
import com.norrirex.utils.FileUtils;
import com.norrirex.utils.FontUtils;
import com.norrirex.utils.LogUtils;
import com.norrirex.utils.PreferencesUtils;
import com.norrirex.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getName();

    /**
     * Milliseconds between automatic slider steps once the loop is running.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 4000;
    /**
     * Longer delay, in milliseconds, before sliding starts after a load or after the user lifts a
     * finger from the slider, so a page the user just chose stays in view for 6 s rather than 4 s.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 6000;

    /**
     * Created in onPostExecute only when the icon grid is shown; gridItemClickListener reads the
     * tapped widget from it.
     */
    private GridAdapter homeGridAdapter = null;
    /**
     * Columns for the icon grid; 0 means no value was configured and the grid uses
     * GridView.AUTO_FIT.
     */
    private int gridViewIconsPerRow = 0;
    /**
     * First widget of type id "59" found by the load task; non-null makes toggleMenuItems show the
     * flashlight menu item.
     */
    private NorriRexWidget flashlightNorriRexWidget = null;
    /**
     * Read from the "selectedVenueWidgetId" preference; when set, the home lists are those whose
     * parent is this widget id instead of the app-wide lists.
     */
    private String homeVenueWidgetId = null;
    private boolean isVenueBaseApp = false;
    /**
     * Written by the load task from whether a widget of type id "67" exists; controls the search
     * menu item.
     */
    private boolean isAppDataSearchWidgetAvailable = false;

    private View homeLayout;
    GridView mWidgetGridView;
    private ImageView musicalNote;

    private MenuItem menuActionSearchItem;
    private MenuItem menuFlashLightItem;
    private MenuItem menuVenueSelectItem;
    private MenuItem menuNowPlayingItem;

    private FlashlightWidget flashlightWidget = null;

    /**
     * Home page layout name read in onCreateView; "List" forces one column and makes the load task
     * attach resized icons.
     */
    private String layoutType = null;

    private ViewPager mViewPager;
    private ImageView companyLogo;

    /**
     * Set by onDataUpdateEvent and consumed by onResume, which reloads and clears it.
     */
    private boolean refreshAfterDataUpdate;

    /**
     * Live tiles for the image slider; liveTileClickListener also indexes into it by position.
     */
    private ArrayList<NorriRexWidget> homeScreenLiveTileWidgetList = null;

    /**
     * Artist live tile widgets; their count chooses the layout in onCreateView, the adapter in
     * onPostExecute and the item view type in ArtistAdapter.
     */
    private ArrayList<NorriRexWidget> homeScreenLiveTileArtistWidgetList = null;

    private RecyclerView mArtistLiveTileArea;

    //Now Playing Config
    private View nowPlayingDialog;
    private RecyclerView nowPlayingRecyclerView;
    private TextView nowPlayingCardTitle;
    private CardView nowPlayingCard;
    private View nowPlayingBackground;
    private TextView noShowsCurrently;


    /**
     * Created by prepareSlideAnimation and null until a load has shown the slider, which is why
     * the touch listener and onDestroy check it.
     */
    private Handler handler;
    private Runnable animateViewPager;
    /**
     * True while the user drags the slider; the slide runnable stops reposting itself when it sees
     * true.
     */
    boolean stopSliding = false;
    /**
     * Built by the load task; onPostExecute gives it to the ViewPager when there are live tiles.
     */
    private ImageSlideAdapter imgSlideAdapter = null;
    /**
     * Set by setupNowPlaying when any show is running; toggleMenuItems shows and animates the
     * now-playing item only when it is true.
     */
    private boolean hasShowsOnNow = false;
    /**
     * Most recent load task, kept so onDestroy can cancel it.
     */
    private DataWorkerAsyncTask dataWorkerAsyncTask = null;

    /**
     * Builds the same request bundle as prepareBundle, plus the tile's own id as home venue widget
     * id, and hands it straight to widgetHandler.goToNextFragment without the login check that
     * navigateToNext applies.
     */
    AdapterView.OnItemClickListener liveTileClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NorriRexWidget norriRexWidget = homeScreenLiveTileWidgetList.get(position);
            if (norriRexWidget != null) {
                Bundle bundle = new Bundle();
                RequestData requestData = new RequestData();
                requestData.setWidgetTitle(norriRexWidget.getTitle());
                requestData.setWidgetId(norriRexWidget.getId());
                requestData.setWidgetTypeId(norriRexWidget.getWidget_type_id());
                requestData.setHomeVenueWidgetId(norriRexWidget.getId());
                String url = widgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "URL");
                bundle.putParcelable("requestData", requestData);
                bundle.putString("url", url);
                widgetHandler.goToNextFragment(getFragmentManager(), norriRexWidget, bundle);
            }
        }
    };

    /**
     * Reads the request data and reports a screen view to the analytics tracker only when
     * arguments exist; the venue preference and options menu are set up either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRequestData = getArguments().getParcelable("requestData");
            widgetTitle = getString(R.string.app_name);
            mRequestData = getArguments().getParcelable("requestData");

            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            Tracker t = _appContext.getTracker(
                    NorriRexApplicationContext.TrackerName.APP_TRACKER);
            t.setScreenName(widgetTitle + " [Home]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        CommonUtils.getInstance();
        // A non-null stored venue id switches the fragment into venue mode, which changes the
        // lists loaded, the layout choice and the venue menu item.
        homeVenueWidgetId = CommonUtils.getStringPrefData(_appContext, "selectedVenueWidgetId");
        if (null != homeVenueWidgetId) {
            isVenueBaseApp = true;
        }
        // Needed so onCreateOptionsMenu is called and the search, flashlight, venue and
        // now-playing items can be found.
        setHasOptionsMenu(true);
        setHomeToolbarBackground();

    }

    /**
     * Starts the first background load once the activity exists; the task is built with
     * getActivity() as the context for its ProgressDialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataWorkerAsyncTask = new DataWorkerAsyncTask(getActivity());
        dataWorkerAsyncTask.execute();
    }

    /**
     * Chooses the layout from the artist live tile count, wires the now-playing card and slider
     * touch handling, and sizes the icon grid from the home layout's margins and icons-per-row
     * setting. In venue mode the artist list read here is the venue's children, the same list the
     * background task later loads.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        layoutType = homeWidgetLayout.getPage_layout();
        LogUtils.LOGD(getSimpleClassNameAsTag(), "onCreateView", "layoutType:" + layoutType);

        if (isVenueBaseApp) {
            homeScreenLiveTileArtistWidgetList = widgetHandler.getLiveTileArtistWidgetByParentWidgetId(homeVenueWidgetId);
        } else {
            homeScreenLiveTileArtistWidgetList = widgetHandler.getLiveTileArtistWidgetList();
        }
        // Exactly one artist live tile widget selects the dedicated live-artists layout; zero,
        // null or several use the general home layout.
        if (homeScreenLiveTileArtistWidgetList != null && homeScreenLiveTileArtistWidgetList.size() == 1) {
            homeLayout = inflater.inflate(R.layout.fragment_home_widget_liveartists, null);
        } else {
            homeLayout = inflater.inflate(R.layout.fragment_home_widget, null);
        }

        nowPlayingRecyclerView = (RecyclerView) homeLayout.findViewById(R.id.home_list_now_playing);

        nowPlayingCard = (CardView) homeLayout.findViewById(R.id.home_card_now_playing);
        noShowsCurrently = (TextView) homeLayout.findViewById(R.id.home_no_shows);
        nowPlayingCardTitle = (TextView) homeLayout.findViewById(R.id.home_now_playing_title);
        nowPlayingBackground = homeLayout.findViewById(R.id.home_now_playing_background);
        // Tapping the dimmed background behind the now-playing card closes both.
        nowPlayingBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowPlayingCard.setVisibility(View.GONE);
                nowPlayingBackground.setVisibility(View.GONE);
            }
        });

        // Inflated once and set as the action view of the now-playing menu item in
        // onCreateOptionsMenu, so the swing animation and click listener target this view.
        musicalNote = (ImageView) inflater.inflate(R.layout.layout_menu_item_music, null);

        mWidgetGridView = (GridView) homeLayout.findViewById(R.id.home_gridview);
        companyLogo = (ImageView) homeLayout.findViewById(R.id.home_company_logo);
        mViewPager = (ViewPager) homeLayout.findViewById(R.id.home_view_pager);
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // Pauses automatic sliding while the user drags and resumes it after the longer delay when
        // the finger lifts.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking the gesture so horizontal swipes reach the
                // ViewPager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        // Sliding resumes only when there are live tiles, so an empty slider never
                        // starts the loop.
                        if (homeScreenLiveTileWidgetList != null && homeScreenLiveTileWidgetList.size() != 0) {
                            stopSliding = false;
                            if (null != handler) {
                                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the first MOVE of a drag removes the pending step; later MOVE
                        // events see stopSliding already true.
                        if (null != handler && !stopSliding) {
                            stopSliding = true;
                            if (null != handler) {
                                handler.removeCallbacks(animateViewPager);
                            }

                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed so the ViewPager still performs its
                // own paging.
                return false;
            }
        });

        mArtistLiveTileArea = (RecyclerView) homeLayout.findViewById(R.id.artist_live_tile);

        Configuration configuration = getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
        int screenHeightDp = configuration.screenHeightDp; //The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Margins from the home layout are converted to pixels from the current screen width in dp
        // and the display density, and applied only to the grid's left and right sides.
        int left = CommonUtils.getPaddingInPixels(homeWidgetLayout.getMargin_left(), screenWidthDp, density);
        int right = CommonUtils.getPaddingInPixels(homeWidgetLayout.getMargin_right(), screenWidthDp, density);
        mWidgetGridView.setPadding(left, 0, right, 0);
        // A transparent selector removes the grid's default pressed highlight.
        mWidgetGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        String icons_per_row = homeWidgetLayout.getIcons_per_row();
        // The List layout is a grid with one column, whatever value is configured.
        if ("List".equals(layoutType)) {
            icons_per_row = "1";
        }
        // A null setting leaves gridViewIconsPerRow at 0; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (icons_per_row != null) {
            gridViewIconsPerRow = Integer.parseInt(icons_per_row);
        }
        // For example "3" gives three columns, while "0" or no value gives AUTO_FIT, letting the
        // GridView fit as many columns as its column width allows.
        if (gridViewIconsPerRow == 0) {
            mWidgetGridView.setNumColumns(GridView.AUTO_FIT);
        } else {
            mWidgetGridView.setNumColumns(gridViewIconsPerRow);
        }

        mWidgetGridView.setOnItemClickListener(gridItemClickListener);
        setHomeToolbarBackground();
        return homeLayout;
    }

    /**
     * Running high-pass value of acceleration change; the shake test compares it against 7.
     */
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    private SensorManager mSensorManager;
    private SensorEventListener mSensorListener;

    /**
     * Registers an accelerometer listener that treats a sharp rise in overall acceleration as a
     * shake and then shows the starting-soon list. Both current and last readings start at Earth's
     * gravity, so a device at rest produces no change at the first event.
     */
    private void setupShakeListener() {
        mSensorListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z = se.values[2];
                mAccelLast = mAccelCurrent;
                // Magnitude of the acceleration vector; a phone lying still reads about 9.81, the
                // gravity constant both fields start from.
                mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
                float delta = mAccelCurrent - mAccelLast;
                // Each event keeps 90% of the previous value and adds the new change. Example:
                // from rest (mAccel 0, current 9.81) a jolt reading 17.5 gives delta 7.69, so
                // mAccel becomes 7.69 and passes 7; if the next reading is back at 9.81, mAccel
                // becomes 0.9 × 7.69 − 7.69 ≈ −0.77.
                mAccel = mAccel * 0.9f + delta; // perform low-cut filter
                if (mAccel > 7) {
                    // Each event whose filtered value is above 7 calls this again and rebuilds the
                    // list.
                    showStartingSoon(5);
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Registration happens here and again in every onResume, and onPause unregisters, so no
        // sampling continues after onPause.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.00f;
        //NOTE: This is gravity in m/sec^2
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    /**
     * Runs on the main thread and only marks the data stale; the reload waits for the next
     * onResume. Delivery needs the bus registration, which lasts from onStart to onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataUpdateEvent(DataUpdateEvent event) {
        Log.d(TAG, "Received Data Update Event");
        refreshAfterDataUpdate = true;
    }

    /**
     * Runs after onCreateView has found the now-playing views that setupNowPlaying fills, then
     * starts shake detection.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupNowPlaying();
        setupShakeListener();
    }

    /**
     * Analytics activity reporting and the event bus registration pair with onStop, so events
     * posted while the fragment is stopped are not received here.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when a DataUpdateEvent arrived since the last load, then clears the flag and
     * sets the "CACHE_SCHEDULE" preference to false. The accelerometer listener is registered
     * again on every resume once setupShakeListener has created the manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        if (refreshAfterDataUpdate) {
            Toast.makeText(_appContext, "Refreshing with new data", Toast.LENGTH_SHORT).show();
            dataWorkerAsyncTask = new DataWorkerAsyncTask(getActivity());
            dataWorkerAsyncTask.execute();
            refreshAfterDataUpdate = false;
            PreferencesUtils.putBoolean(getContext(), "CACHE_SCHEDULE", false);
        }

        // mSensorManager is null until onViewCreated has run setupShakeListener.
        if (mSensorManager != null)
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops shake detection while the fragment is not in
        // the foreground.
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running and the slides end with the screen.
        if (dataWorkerAsyncTask != null) {
            // With false the background work is not interrupted, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the result never reaches the views.
            dataWorkerAsyncTask.cancel(false);
        }
        if (handler != null) {
            // Removes the pending slide step so the runnable does not keep reposting itself after
            // the fragment is gone.
            handler.removeCallbacks(animateViewPager);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        mListener = null;
    }

    /**
     * Handles a tap on a grid icon before the common navigation; a null widget is ignored. Type id
     * "28" with attribute "Open in new window" equal to "1" opens its "URL" attribute through an
     * app chooser and stops there. Type id "41" does nothing when the back stack holds one entry,
     * and otherwise pops every entry before continuing. Other types, and "28" without that
     * attribute, get a request bundle and go to navigateToNext.
     */
    private void navigateToNextWidget(NorriRexWidget norriRexWidget) {
        NorriRexWidgetHandler norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext);
        if (norriRexWidget != null) {
            if ("28".equals(norriRexWidget.getWidget_type_id())) {
                String openInNewWindow = norriRexWidgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "Open in new window");
                if ("1".equals(openInNewWindow)) {//open in device browser
                    String url = norriRexWidgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "URL");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, "Choose an application to open with:"));
                    return;
                }
            } else if ("41".equals(norriRexWidget.getWidget_type_id())) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    return;
                } else {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops all back stack entries before
                    // the new screen opens.
                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            Bundle bundle = new Bundle();
            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(norriRexWidget.getTitle());
            requestData.setWidgetId(norriRexWidget.getId());
            requestData.setWidgetTypeId(norriRexWidget.getWidget_type_id());
            String url = norriRexWidgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "URL");
            bundle.putParcelable("requestData", requestData);
            bundle.putString("url", url);
            navigateToNext(norriRexWidget, bundle);
        }
    }

    /**
     * Picks one of three routes. The lock screen opens first, with the widget's password, when the
     * "password" preference is not true, the widget requires login and a password exists for it.
     * Otherwise widget types with an activity implementation go through NorrirexNavigator. The
     * rest open as fragments only if widgetHandler can load an implementation; when it returns
     * null, nothing happens.
     */
    private void navigateToNext(NorriRexWidget norriRexWidget, Bundle bundle) {
        //if user is logged in dont force login, next step is to check the widgettype and see if that widget is set as protected, if yes will move forward else force user to login
        if (!CommonUtils.getBooleanPrefData(getActivity(), "password", false) &&
                NorriRexWidgetHandler.isWidgetRequireLogin(norriRexWidget) &&
                NorriRexWidgetHandler.getPasswordForWidget(norriRexWidget) != null) {
            LockFullscreenActivity.launch(getActivity(), NorriRexWidgetHandler.getPasswordForWidget(norriRexWidget));
        } else if (NorriRexWidgetHandler.isActivityImplAvailableForWidget(norriRexWidget.getWidget_type_id())) {
            NorrirexNavigator.goToNextActivity(getActivity(), bundle, null);
        } else {
            if (null == widgetHandler.loadWidgetImplementation(
                    norriRexWidget.getId(), norriRexWidget.getWidget_type_id())) {
                return;
            } else {
                widgetHandler.goToNextFragment(getActivity().getSupportFragmentManager(), norriRexWidget, bundle);
            }
        }
    }


    /**
     * Maps the tapped position to the widget through homeGridAdapter, which exists only after
     * onPostExecute has shown the grid.
     */
    GridView.OnItemClickListener gridItemClickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.LOGD(getSimpleClassNameAsTag(), "gridItemClickListener", "position: " + position);
            NorriRexWidget norriRexWidget = (NorriRexWidget) homeGridAdapter.getItem(position);
            navigateToNextWidget(norriRexWidget);
        }
    };

    /**
     * Returns the simple name of DBRefreshService, which the LogUtils calls in this class use as
     * their tag.
     */
    private String getSimpleClassNameAsTag() {
        return DBRefreshService.class.getSimpleName();
    }

    /**
     * Shows widgetTitle, set from the app name in onCreate when arguments exist, in the support
     * action bar; the cast requires the host to be an AppCompatActivity.
     */
    @Override
    public void setTitle() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(widgetTitle);
    }

    /**
     * Keeps the four menu items so toggleMenuItems and setupNowPlaying can change them later, and
     * attaches the musical note view to the now-playing item before the first toggle.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuActionSearchItem = menu.findItem(R.id.action_search);
        menuFlashLightItem = menu.findItem(R.id.menu_flashlight);
        menuVenueSelectItem = menu.findItem(R.id.menu_venue);
        menuNowPlayingItem = menu.findItem(R.id.action_live);
        menuNowPlayingItem.setActionView(musicalNote);
        toggleMenuItems();
    }

    /**
     * Syncs item visibility with state found by the load task and setupNowPlaying. It runs from
     * onCreateOptionsMenu and again at the end of onPostExecute, because either may come first;
     * items not yet found are skipped by the null checks.
     */
    private void toggleMenuItems() {
        if (menuFlashLightItem != null) {
            if (flashlightNorriRexWidget != null) {
                menuFlashLightItem.setVisible(true);
            } else {
                menuFlashLightItem.setVisible(false);
            }
        }

        // An IllegalStateException raised while building icons or the animation is logged to
        // Crashlytics, and the items after it keep their previous state.
        try {
            if (menuActionSearchItem != null) {
                if (isAppDataSearchWidgetAvailable) {
                    menuActionSearchItem.setIcon(new IconDrawable(getActivity(), FontAwesomeIcons.fa_search)
                            .colorRes(R.color.white)
                            .actionBarSize());
                    menuActionSearchItem.setVisible(true);
                } else {
                    menuActionSearchItem.setVisible(false);
                }
            }
            if (menuVenueSelectItem != null) {
                // Venue mode gets an up-chevron item, which onOptionsItemSelected handles by
                // finishing the activity.
                if (isVenueBaseApp) {
                    menuVenueSelectItem.setIcon(new IconDrawable(getActivity(), FontAwesomeIcons.fa_chevron_up)
                            .colorRes(R.color.white)
                            .actionBarSize());

                    menuVenueSelectItem.setVisible(true);
                } else {
                    menuVenueSelectItem.setVisible(false);
                }
            }

            if (menuNowPlayingItem != null) {
                if (hasShowsOnNow) {
                    menuNowPlayingItem.setVisible(true);
                    // Swings the musical note with a 900 ms duration and repeat(5) to draw
                    // attention to running shows.
                    YoYo.with(Techniques.Swing).duration(900).repeat(5).playOn(menuNowPlayingItem.getActionView());
                    // The action view takes its own clicks, so this listener toggles the card the
                    // same way onOptionsItemSelected does for R.id.action_live; opening refreshes
                    // the list first through setupNowPlaying.
                    musicalNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nowPlayingCard.getVisibility() == View.VISIBLE) {
                                nowPlayingCard.setVisibility(View.GONE);
                                nowPlayingBackground.setVisibility(View.GONE);
                            } else {
                                setupNowPlaying();
                                nowPlayingCard.setVisibility(View.VISIBLE);
                                nowPlayingBackground.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn).duration(700).repeat(0).playOn(nowPlayingBackground);
                            }
                        }
                    });
                } else {
                    menuNowPlayingItem.setVisible(false);
                }
            }
        } catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Each branch checks the item id, and every selection still reaches the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.menu_flashlight) {
            handleFlashButtonClick();
        } else if (item != null && item.getItemId() == R.id.menu_venue) {
            // Finishing the host activity is the whole action for the venue item.
            getActivity().finish();
        } else if (item != null && item.getItemId() == R.id.action_live) {
            if (nowPlayingCard.getVisibility() == View.VISIBLE) {
                nowPlayingCard.setVisibility(View.GONE);
                nowPlayingBackground.setVisibility(View.GONE);
            } else {
                setupNowPlaying();
                nowPlayingCard.setVisibility(View.VISIBLE);
                nowPlayingBackground.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(700).repeat(0).playOn(nowPlayingBackground);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the now-playing card with up to limit randomly chosen shows that start soon. Today's
     * entries are gathered from the "Schedules" data of every widget with type id "40", then
     * filtered by TimeUtils.isStartingSoon; when none match, the card shows only the no-shows
     * text.
     */
    public void showStartingSoon(int limit) {
        nowPlayingCardTitle.setText(R.string.random_shows);
        nowPlayingBackground.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(700).repeat(0).playOn(nowPlayingBackground);
        nowPlayingCard.setVisibility(View.VISIBLE);
        noShowsCurrently.setVisibility(View.GONE);
        CommonUtils.getInstance();
        String currentDate = CommonUtils.formatDate("yyyy-MM-dd", new Date());
        List<NorriRexDataElement> upcomingShows = new ArrayList<>();
        List<NorriRexWidget> scheduleWidgets = widgetHandler.getWidgetByWidgetTypeId("40", false);
        for (NorriRexWidget sched : scheduleWidgets){
            upcomingShows.addAll(widgetHandler.getNorriRexDataElementListForWidgetId(sched.getId(), "Schedules", currentDate));
        }
        List<NorriRexDataElement> randomShows = new ArrayList<>();
        List<NorriRexDataElement> startingSoonShows = new ArrayList();
        for (NorriRexDataElement item : upcomingShows) {
            // The window passed with each start date is 5 × 60 = 300.
            if (TimeUtils.isStartingSoon(item.getStart_date(), 5 * 60)) { //5 mins before show
                startingSoonShows.add(item);
            }
        }

        // With no matches the list is hidden and the method returns, leaving the card open with
        // its no-shows text.
        if (startingSoonShows.isEmpty()) {
            noShowsCurrently.setVisibility(View.VISIBLE);
            nowPlayingRecyclerView.setVisibility(View.GONE);
            return;
        }

        Random rand = new Random();
        // Draws limit indices with replacement and skips repeats, so the result can hold fewer
        // than limit shows. Example: three shows and limit 5 clamp limit to 3; draws 1, 1, 2 yield
        // two shows.
        if (startingSoonShows.size() < limit) limit = startingSoonShows.size();
        for (int i = 0; i < limit; i++) {
            int randomIndex = rand.nextInt(startingSoonShows.size());
            if (!randomShows.contains(startingSoonShows.get(randomIndex))) {
                randomShows.add(startingSoonShows.get(randomIndex));
            }
        }

        NowPlayingAdapter adapter = new NowPlayingAdapter(randomShows);
        // Tap and long press both open the item through handleItemClick; positions index
        // randomShows, the list the adapter was built from.
        adapter.setOnItemClickListener(new NowPlayingAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                NorriRexDataElement data = randomShows.get(position);
                //item click
                handleItemClick(data);
            }

            @Override
            public void onItemLongClick(int position, View v) {
                //long item click
                NorriRexDataElement data = randomShows.get(position);
                handleItemClick(data);
            }
        });

        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        nowPlayingRecyclerView.setLayoutManager(lManager);
        nowPlayingRecyclerView.setAdapter(adapter);
        nowPlayingRecyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Lists today's schedule entries that are running now, taken from every widget with type id
     * "40", and updates the now-playing menu item. It sets hasShowsOnNow for toggleMenuItems,
     * because when this runs before onCreateOptionsMenu, menuNowPlayingItem is still null.
     */
    private void setupNowPlaying() {
        nowPlayingCardTitle.setText(R.string.on_now);
        CommonUtils.getInstance();
        String currentDate = CommonUtils.formatDate("yyyy-MM-dd", new Date());
        List<NorriRexDataElement> nowPlaying = new ArrayList<>();
        List<NorriRexWidget> scheduleWidgets = widgetHandler.getWidgetByWidgetTypeId("40", false);
        // A null or empty widget list leaves nowPlaying empty, which leads to the no-shows branch
        // below.
        if (null != scheduleWidgets && scheduleWidgets.size() > 0) {
            for (NorriRexWidget sched : scheduleWidgets){
                nowPlaying.addAll(widgetHandler.getNorriRexDataElementListForWidgetId(sched.getId(), "Schedules", currentDate));
            }
        }
        List<NorriRexDataElement> onNow = new ArrayList();
        for (NorriRexDataElement item : nowPlaying) {
            // Each entry is tested against the current time using its start and end dates.
            if (TimeUtils.isOnNow(new Date(), item.getStart_date(), item.getEnd_date())) {
                onNow.add(item);
            }
        }

        // With no running shows, the now-playing item is hidden when it exists and the no-shows
        // text appears; the list's visibility is left as it was.
        if (onNow.isEmpty()) {
            if (null != menuNowPlayingItem) menuNowPlayingItem.setVisible(false);
            noShowsCurrently.setVisibility(View.VISIBLE);
            return;
        }
        hasShowsOnNow = true;

        if (null != menuNowPlayingItem) {
            menuNowPlayingItem.setVisible(true);
            YoYo.with(Techniques.Swing).duration(900).repeat(5).playOn(menuNowPlayingItem.getActionView());
        }

        NowPlayingAdapter adapter = new NowPlayingAdapter(onNow);
        adapter.setOnItemClickListener(new NowPlayingAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                NorriRexDataElement data = onNow.get(position);
                //item click
                handleItemClick(data);
            }

            @Override
            public void onItemLongClick(int position, View v) {
                //long item click
                NorriRexDataElement data = onNow.get(position);
                handleItemClick(data);
            }
        });

        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        nowPlayingRecyclerView.setLayoutManager(lManager);
        nowPlayingRecyclerView.setAdapter(adapter);
        nowPlayingRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens details for a schedule entry. A non-empty artist id goes straight to
     * ScheduleDetailActivity with the entry's title and description. Otherwise, when the entry's
     * widget has linked "Artists" data for its connector set, the entry opens the detail data view
     * with position "-1" and a request carrying this fragment's widgetTypeId. Returns true only on
     * that second route.
     */
    private boolean handleItemClick(NorriRexDataElement data) {
        String parentWidgetId = data.getWidget_id();

        List<LinkedDataConnector> linkedData = widgetHandler.getLinkedDataConnector(parentWidgetId, null, data.getData_connector_set_id(), "Artists");

        if (!TextUtils.isEmpty(data.getArtist_id())) {
            Intent intent = ScheduleDetailActivity.buildIntent(_appContext, data.getField_title(), data.getDescription(), data.getArtist_id());
            startActivity(intent);
        } else if (linkedData != null && !linkedData.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);

            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(data.getField_title());
            requestData.setWidgetId(data.getWidget_id());
            requestData.setWidgetTypeId(widgetTypeId);

            bundle.putParcelable("requestData", requestData);
            bundle.putString("position", "-1");

            NorrirexNavigator.goToNextActivity(getActivity(), bundle, null, NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
            return true;
        }
        return false;
    }

    /**
     * Reuses one FlashlightWidget for the fragment's life, pointing it at the current activity on
     * every tap before starting the light.
     */
    private void handleFlashButtonClick() {
        Bundle bundle = new Bundle();

        RequestData requestData = new RequestData();
        requestData.setWidgetTitle("Torch");
        bundle.putParcelable("requestData", requestData);

        if (null == flashlightWidget) {
            flashlightWidget = new FlashlightWidget();
        }
        flashlightWidget.setCallerActivity(getActivity());

        flashlightWidget.getWidget();

        flashlightWidget.startFlashlight();
    }

    /**
     * Builds the self-reposting slide step for a slider of size pages; onPostExecute then posts it
     * to start the loop. Each run moves one page ahead and wraps from the last page to the first,
     * for example with size 3 the pages go 0, 1, 2, 0, one step every 4 s.
     */
    public void prepareSlideAnimation(final int size) {
        // A loop still running from an earlier load stops before the new one starts.
        if (handler != null) {
            handler.removeCallbacks(animateViewPager);
        }
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    // At the last index the jump back to 0 uses setCurrentItem without the smooth
                    // flag.
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(
                                mViewPager.getCurrentItem() + 1, true);
                    }
                    // Reposting happens only inside the !stopSliding branch, so a run that finds
                    // sliding stopped ends the loop until ACTION_UP posts it again.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    /**
     * All three callbacks are empty, so page changes trigger no action here.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }

    /**
     * Loads the home widget lists off the main thread and shows them in onPostExecute.
     * doInBackground writes fragment fields directly, so each new run replaces the previous run's
     * lists, adapter and flags.
     */
    private class DataWorkerAsyncTask extends AsyncTask<Void, Void, ArrayList<NorriRexWidget>> {

        private final Context context;
        /**
         * Built in the constructor and only dismissed in onPostExecute when it is showing.
         */
        private final ProgressDialog dialog;

        public DataWorkerAsyncTask(final Context context) {
            this.context = context;
            this.dialog = new ProgressDialog(this.context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sets the search flag from whether type id "67" exists and the flashlight widget from the
         * first type id "59" widget. Then it loads the grid widgets and both live tile lists,
         * either for the venue's children or app-wide. Exceptions in the flashlight or venue
         * lookups are printed and leave the earlier values. For the List layout each widget icon
         * goes through the memory cache and is resized to 20 by 20.
         */
        @Override
        protected ArrayList<NorriRexWidget> doInBackground(Void... params) {
            LogUtils.LOGD(getSimpleClassNameAsTag(), "DataWorkerAsyncTask", "homeVenuWidgetId : " + homeVenueWidgetId);
            ArrayList<NorriRexWidget> list = new ArrayList<>();
            isAppDataSearchWidgetAvailable = widgetHandler.isWidgetTypeAvailable("67");
            List<NorriRexWidget> toolListNorriRexWidget = null;
            try {
                toolListNorriRexWidget = widgetHandler.getWidgetByWidgetTypeId("59", false);
                if (toolListNorriRexWidget != null && !toolListNorriRexWidget.isEmpty()) {
                    flashlightNorriRexWidget = toolListNorriRexWidget.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (homeVenueWidgetId != null) {
                try {
                    list = widgetHandler.getHomeScreenWidgetByParentWidgetId(homeVenueWidgetId);
                    homeScreenLiveTileWidgetList = widgetHandler.getLiveTileWidgetByParentWidgetId(homeVenueWidgetId);
                    homeScreenLiveTileArtistWidgetList = widgetHandler.getLiveTileArtistWidgetByParentWidgetId(homeVenueWidgetId);
                    // The slide adapter is created here with the live tile list; onPostExecute
                    // sets the list on it again and decides whether to show it.
                    imgSlideAdapter = new ImageSlideAdapter(getActivity(), homeScreenLiveTileWidgetList, ((AppCompatActivity) getActivity()).getSupportFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                list = widgetHandler.getHomeWidgetList();
                homeScreenLiveTileWidgetList = widgetHandler.getLiveTileWidgetList();
                homeScreenLiveTileArtistWidgetList = widgetHandler.getLiveTileArtistWidgetList();
                imgSlideAdapter = new ImageSlideAdapter(getActivity(), homeScreenLiveTileWidgetList, ((AppCompatActivity) getActivity()).getSupportFragmentManager());
            }
            if ("List".equals(layoutType)) {
                // Icon resizing uses the platform's home screen widget layout settings.
                PlatformLayout gridLayout = NorriRexApplicationContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout();

                for (NorriRexWidget widget : list) {
                    if (widget.getAdvanced_settings() != null && widget.getAdvanced_settings().getAdvanced_settings_images() != null) {
                        String imageNameVal = widget.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon();
                        // The cache key is the icon's image name; a hit skips loading and
                        // resizing.
                        Bitmap image = _appContext.getBitmapFromMemCache(imageNameVal);

                        if (null == image) {
                            Bitmap img = widgetHandler.getImageBitMap(imageNameVal);
                            image = CommonUtils.resizeImage(context, img, gridLayout, 20, 20);
                            // When resizing returns null, the original bitmap is cached under the
                            // name instead.
                            _appContext.addBitmapToMemoryCache(imageNameVal, image != null ? image : img);
                        }
                        widget.setWidgetIcon(image);
                    }
                }
            }


            return list;
        }

        /**
         * Runs on the main thread. It shows the slider when live tiles exist, places the company
         * logo inside the slider or as a standalone image, and starts the slide loop. Then it
         * shows either the artist tile area or the fading-in icon grid.
         */
        protected void onPostExecute(final ArrayList<NorriRexWidget> result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Later steps read the ViewPager's visibility to decide where the logo goes and
            // whether to start sliding.
            if (homeScreenLiveTileWidgetList != null && homeScreenLiveTileWidgetList.size() > 0) {
                imgSlideAdapter.setLiveTileWidgets(homeScreenLiveTileWidgetList);
                if (imgSlideAdapter.getCount() > 0) {
                    mViewPager.setAdapter(imgSlideAdapter);
                    mViewPager.setVisibility(View.VISIBLE);
                    imgSlideAdapter.notifyDataSetChanged();
                }
            }

            // A non-empty company logo name is added as a slide when the slider is visible;
            // otherwise Glide loads it from assets into the separate logo view.
            if (platform != null && platform.getCompany_logo_image() != null && platform.getCompany_logo_image().length() > 0) {
                if (mViewPager.getVisibility() == View.VISIBLE) {
                    imgSlideAdapter.setIncludeLogo(true, platform.getCompany_logo_image());
                    imgSlideAdapter.notifyDataSetChanged();
                } else {
                    companyLogo.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(FileUtils.getDrawableFromAssets(
                                    companyLogo.getContext(),
                                    platform.getCompany_logo_image(),
                                    1))
                            .into(companyLogo);
                }
            }

            if (mViewPager.getVisibility() == View.VISIBLE) {
                // Starts the loop with the longer 6 s delay; each later step follows at 4 s.
                prepareSlideAnimation(imgSlideAdapter.getCount());
                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
            }

            // Any artist live tile widget replaces the icon grid: one widget uses
            // LiveTileArtistRowsAdapter, several use ListAdapter with one horizontal row each.
            if (homeScreenLiveTileArtistWidgetList != null && homeScreenLiveTileArtistWidgetList.size() != 0) {
                mArtistLiveTileArea.setVisibility(View.VISIBLE);
                mWidgetGridView.setVisibility(View.GONE);
                stopSliding = false;
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mArtistLiveTileArea.setLayoutManager(llm);
                if (homeScreenLiveTileArtistWidgetList.size() > 1)
                    mArtistLiveTileArea.setAdapter(new ListAdapter(homeScreenLiveTileArtistWidgetList));
                else
                    mArtistLiveTileArea.setAdapter(new LiveTileArtistRowsAdapter(homeScreenLiveTileArtistWidgetList));
            } else {
                mArtistLiveTileArea.setVisibility(View.GONE);
                // Starts fully transparent and animates to opaque over 1000 ms so the grid fades
                // in.
                mWidgetGridView.setAlpha(0.0f);
                mWidgetGridView.setVisibility(View.VISIBLE);
                // The grid adapter is built from result, the list returned by doInBackground, with
                // the column count worked out in onCreateView.
                homeGridAdapter = new GridAdapter(context, result, gridViewIconsPerRow);
                mWidgetGridView.setAdapter(homeGridAdapter);
                mWidgetGridView.animate().alpha(1.0f).setDuration(1000).start();
            }
            // This runs last so the menu reflects flashlightNorriRexWidget and
            // isAppDataSearchWidgetAvailable as set by doInBackground.
            toggleMenuItems();

        }
    }

    /**
     * Holds one artist row: a title, a nested RecyclerView of artists, a background and a view-all
     * link.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView row;
        LinearLayout background;
        TextView viewAll;

        public RowViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.row_title);
            this.row = (RecyclerView) itemView.findViewById(R.id.row_list_view);
            this.background = (LinearLayout) itemView.findViewById(R.id.row_layout);
            this.viewAll = (TextView) itemView.findViewById(R.id.row_view_all);
        }
    }

    /**
     * Shows several artist live tile widgets as stacked rows, each with a horizontal list of its
     * artists.
     */
    public class ListAdapter extends RecyclerView.Adapter<RowViewHolder> {

        ArrayList<NorriRexWidget> widgets;

        public ListAdapter(ArrayList<NorriRexWidget> widgets) {
            this.widgets = widgets;
        }

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_live_tile_row, parent, false);
            // Each row gets an equal share of the parent's current height; a 900 px area with 3
            // widgets gives 300 px rows. onPostExecute uses this adapter only for more than one
            // widget.
            v.getLayoutParams().height = parent.getHeight() / widgets.size();
            return new RowViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RowViewHolder holder, int position) {
            // The title is set here and again inside the try below, where a styling failure resets
            // it to empty.
            holder.title.setText(widgets.get(position).getTitle());
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            holder.row.setLayoutManager(llm);
            ArrayList<NorriRexDataElement> data = new ArrayList<>();
            // Artists from every "Artists" connector of the widget are merged and then sorted by
            // priority.
            List<DataConnector> dataConnectors = widgetHandler
                    .getWidgetDataConnectorByName(widgets.get(position).getId(), "Artists", null);
            if (dataConnectors != null) {
                for (DataConnector connector : dataConnectors) {
                    data.addAll(connector.getNorriRexDataElements());
                }
            }
            CommonUtils.sortByPriority(data);
            String widget_id = widgets.get(position).getId();
            String widget_type_id = widgets.get(position).getWidget_type_id();
            ArtistAdapter adapter = new ArtistAdapter(data, widget_id, widget_type_id);
            holder.row.setAdapter(adapter);
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // View all opens the widget itself with the request bundle from prepareBundle.
                    NorrirexNavigator.goToNextActivity(HomeFragment.this.getActivity(), prepareBundle(widgets.get(position).getId(), widgets.get(position).getWidget_type_id(), widgets.get(position).getTitle()), null);
                }
            });
            try {
                holder.title.setText(widgets.get(position).getTitle());
                String txtColor = widgets.get(position).getAdvanced_settings().getText_color();
                if (txtColor != null && !txtColor.isEmpty()) {
                    // An eight-digit RRGGBBAA value is split by extractRGBAAValues and rejoined
                    // with its second part first before parsing; Color.parseColor reads an
                    // eight-digit value as AARRGGBB.
                    if (WidgetStyle.isRRGGBBAAColor(txtColor)) {
                        String[] ret = CommonUtils.extractRGBAAValues(txtColor);
                        txtColor = ret[1] + ret[0];
                    }
                    holder.title.setTextColor(Color.parseColor("#" + txtColor));
                    holder.viewAll.setTextColor(Color.parseColor("#" + txtColor));
                }
                String backColor = widgets.get(position).getAdvanced_settings().getIcon_color();
                if (backColor != null && !backColor.isEmpty()) {
                    if (WidgetStyle.isRRGGBBAAColor(backColor)) {
                        String[] ret = CommonUtils.extractRGBAAValues(backColor);
                        backColor = ret[1] + ret[0];
                    }
                    holder.background.setBackgroundColor(Color.parseColor("#" + backColor));
                }
            } catch (Exception e) {
                // Any exception, such as a null advanced settings object or a color
                // Color.parseColor rejects, blanks the title; color changes made before it stay.
                holder.title.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return widgets.size();
        }

    }


    /**
     * Shows a single artist live tile widget as a two-column grid of its artists, with a header
     * and view-all link.
     */
    public class LiveTileArtistRowsAdapter extends RecyclerView.Adapter<RowViewHolder> {

        ArrayList<NorriRexWidget> widgets;
        int rowCount;

        public LiveTileArtistRowsAdapter(ArrayList<NorriRexWidget> widgets) {
            this.widgets = widgets;
            rowCount = widgets.size();
        }

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_live_tile_list, parent, false);
            return new RowViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RowViewHolder holder, int position) {
            ArrayList<NorriRexDataElement> data = new ArrayList<>();
            List<DataConnector> dataConnectors = widgetHandler
                    .getWidgetDataConnectorByName(widgets.get(position).getId(), "Artists", null);
            if (dataConnectors != null) {
                for (DataConnector connector : dataConnectors) {
                    data.addAll(connector.getNorriRexDataElements());
                }
            }
            // With no artists the holder is returned unbound, keeping the inflated layout's
            // defaults.
            if (data.size() == 0) {
                return;
            }

            // The first entry decides the order for all: an empty priority sorts by field title,
            // otherwise by priority.
            if (TextUtils.isEmpty(data.get(0).getPriority())) {
                CommonUtils.sortByFieldTitle(data);
            } else {
                CommonUtils.sortByPriority(data);
            }

            String widget_id = widgets.get(position).getId();
            String widget_type_id = widgets.get(position).getWidget_type_id();
            GridLayoutManager llm = new GridLayoutManager(holder.row.getContext(), 2);

            holder.row.setLayoutManager(llm);
            ArtistAdapter adapter = new ArtistAdapter(data, widget_id, widget_type_id);
            holder.row.setAdapter(adapter);
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NorrirexNavigator.goToNextActivity(HomeFragment.this.getActivity(), prepareBundle(widgets.get(position).getId(), widgets.get(position).getWidget_type_id(), widgets.get(position).getTitle()), null);
                }
            });
            try {
                holder.title.setText(widgets.get(position).getTitle());

                // Applies the platform header font to the title and view-all text.
                FontUtils.applyFontToMenuItem(holder.itemView.getContext(), holder.title, platform.getHeader_font_file());
                FontUtils.applyFontToMenuItem(holder.itemView.getContext(), holder.viewAll, platform.getHeader_font_file());

                String txtColor = widgets.get(position).getAdvanced_settings().getText_color();
                if (txtColor != null && !txtColor.isEmpty()) {
                    if (WidgetStyle.isRRGGBBAAColor(txtColor)) {
                        String[] ret = CommonUtils.extractRGBAAValues(txtColor);
                        txtColor = ret[1] + ret[0];
                    }
                    holder.title.setTextColor(Color.parseColor("#" + txtColor));
                    holder.viewAll.setTextColor(Color.parseColor("#" + txtColor));
                }
                String backColor = widgets.get(position).getAdvanced_settings().getIcon_color();
                if (backColor != null && !backColor.isEmpty()) {
                    if (WidgetStyle.isRRGGBBAAColor(backColor)) {
                        String[] ret = CommonUtils.extractRGBAAValues(backColor);
                        backColor = ret[1] + ret[0];
                    }
                    holder.background.setBackgroundColor(Color.parseColor("#" + backColor));
                } else {
                    // Without a configured color the row background is set transparent, while
                    // ListAdapter leaves it as inflated.
                    holder.background.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                holder.title.setText("");
            }
        }


        @Override
        public int getItemCount() {
            return widgets.size();
        }
    }

    /**
     * Binds artist entries to name and image views. ListAdapter and LiveTileArtistRowsAdapter
     * create one per row with that row's widget id and type id, which taps pass on to the detail
     * view.
     */
    public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

        private static final int HORIZONTAL = 0;

        private static final int VERTICAL = 1;

        private ArrayList<NorriRexDataElement> data;
        private String widgetId;
        private String widgetTypeId;

        ArtistAdapter(ArrayList<NorriRexDataElement> data, String widgetId, String widgetTypeId) {
            this.data = data;
            this.widgetId = widgetId;
            this.widgetTypeId = widgetTypeId;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item gets the same type, chosen from the fragment's artist widget count rather
            // than this adapter's data. Several widgets give the horizontal row item; one widget
            // gives the column item used in the two-column grid.
            return homeScreenLiveTileArtistWidgetList.size() > 1 ? HORIZONTAL : VERTICAL;
        }

        @NonNull
        @Override
        public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            if (viewType == VERTICAL)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_live_tile_column_item, parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_live_tile_row_item, parent, false);

            return new ArtistViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ArtistViewHolder holder, final int position) {

            if (data != null && data.size() > 0) {
                // The position is stored as the layer view's id; onClick reads an index back from
                // the clicked view's id.
                holder.layer.setId(position);
                holder.name.setText(data.get(position).getField_title());
                if (data.get(position).getImage() != null) {
                    Bitmap img = widgetHandler.getImageBitMap(data.get(position).getImage(), 2);
                    holder.image.setImageBitmap(img);
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView name;
            ImageView image;
            RelativeLayout layer;

            public ArtistViewHolder(View itemView) {
                super(itemView);
                this.name = (TextView) itemView.findViewById(R.id.profile_name);
                this.image = (ImageView) itemView.findViewById(R.id.profile_image);
                this.layer = (RelativeLayout) itemView.findViewById(R.id.itemLayer);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // Uses the clicked view's id as the index into data, then opens the detail data
                // view with a bundle from prepareBundle plus the entry itself.
                NorriRexDataElement item = data.get(v.getId());
                Bundle b = prepareBundle(widgetId, widgetTypeId, item.getField_title());
                b.putParcelable("data", item);
                NorrirexNavigator.goToNextActivity((FragmentActivity) v.getContext(), b, null, NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW);
            }
        }

    }

    /**
     * Shared by the view-all links and artist taps: wraps title, id and type id in RequestData
     * under "requestData" and adds the widget's "URL" attribute under "url".
     */
    private Bundle prepareBundle(String widgetId, String widgetTypeId, String widgetTitle) {
        Bundle b = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetTitle(widgetTitle);
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        String url = widgetHandler.getWidgetAttributeValue(widgetId, "URL");
        b.putParcelable("requestData", requestData);
        b.putString("url", url);
        return b;
    }
}

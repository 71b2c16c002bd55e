/*
 * Runs the app's main screen: a drawer side menu of widgets, a styled toolbar and background, and
 * a content area where the chosen widget opens as an activity or a committed fragment. onCreate
 * builds and styles the views, then setupSlidingMenu either opens the venue list for a result or
 * calls init. init fills the menu, shows the home widget and prepares the search target, and a
 * venue result runs init again. Menu, settings and messages taps close the drawer and act after a
 * short delay on one shared handler. Menu selections and the search action both end in
 * navigateToNext, which may first demand a password.
 */
package com.norrirex.ui.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.common.CustomTypefaceSpan;
import com.norrirex.domain.AdvancedSettingsImages;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.dto.SideMenuItem;
import com.norrirex.events.PlannerAlertEvent;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.activities.PlannerActivity;
import com.norrirex.ui.adapter.SideMenuItemsAdapter;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.widget.ProfileWidget;
import com.norrirex.ui.widget.PushMessageFragment;
import com.norrirex.ui.widget.support.common.LockFullscreenActivity;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements three listener interfaces so the NavigationView, hosted fragments and the side menu
 * adapter all call back into this activity.
 */
public class SlidingMenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener, SideMenuItemsAdapter.OnItemClickListener
{

    private static final String TAG = "com.norrirex.ui.container.SlidingMenuActivity";
    private static final String IS_VENUE_APP = "isVenueApp";
    /**
     * Milliseconds between asking the drawer to close and acting on a menu, settings or messages
     * tap.
     */
    private static final long DRAWER_CLOSE_DELAY_MS = 250;
    /**
     * Request code for the venue list; onActivityResult runs init again for it, whatever the
     * result code.
     */
    private static final int REQUEST_CODE_VENUE = 1100;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Menu navigationMenu;
    /**
     * Starts as an immutable empty list and is replaced by setupSideMenuItems with the handler's
     * list, which may be null.
     */
    private List<NorriRexWidget> items = Collections.emptyList();
    private NorriRexWidgetHandler mWidgetHandler = null;
    /**
     * Maps widget id to widget for navigateToNextWidget. setupSideMenuItems only adds entries and
     * never removes them, and a duplicate id keeps the last widget put.
     */
    private Map<String, NorriRexWidget> navigationItemMap;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    /**
     * Created with the activity, so posted runnables run on the UI thread; the delayed drawer
     * actions rely on this.
     */
    private final Handler mDrawerActionHandler = new Handler();
    /**
     * Id of the widget shown first. It is set from the selected venue preference or from a type
     * "41" menu item. If it is null or not in navigationItemMap, navigateToNextWidget shows
     * nothing.
     */
    private String homeWidgetScreen = null;
    private NorriRexWidget norriRexDataSearchWidget = null;
    private Bundle dataSearchBundle = null;

    private Bitmap sideHeaderBitmap;
    private Bitmap sideFooterBitmap;
    private ImageView sideHeaderImage;
    private ImageButton sideHeaderPushMessages;
    private ImageButton sideHeaderSettings;
    private ImageView sideFooterImage;

    private NorriRexWidget norriRexSettingsWidget;
    private NorriRexWidget norriRexNotificationsWidget;

    private NorriRexApplicationContext mApplicationContext;

    private boolean isExiting = false;

    /**
     * One listener serves both exit dialog buttons; the which argument tells them apart.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    isExiting = true;

                    // Yes starts the home screen instead of finishing this activity, so the app
                    // goes to the background rather than closing.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };



    /**
     * Writes the flag into the caller's bundle, which must be non-null, and passes it on as
     * extras.
     */
    public static void launchActivityWithVenueList(Activity activity, Bundle bundle) {
        bundle.putBoolean(IS_VENUE_APP, true);

        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same as the venue variant but with the flag false, so setupSlidingMenu takes the
     * single-venue path and calls init.
     */
    public static void launchNewActivity(Activity activity, Bundle bundle) {
        bundle.putBoolean(IS_VENUE_APP, false);

        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Order matters: setupSideMenuItems fills navigationItemMap and homeWidgetScreen before
     * navigateToNextWidget reads them.
     */
    private  void init() {
        setupSideMenuItems();
        navigateToNextWidget(homeWidgetScreen);

        // Takes the first type "67" widget. A null or empty list keeps whatever value the field
        // already had.
        ArrayList<NorriRexWidget> dataSearchWidgetList = mWidgetHandler.getWidgetByWidgetTypeId("67", false);
        if (dataSearchWidgetList != null && !dataSearchWidgetList.isEmpty()) {
            norriRexDataSearchWidget = dataSearchWidgetList.get(0);
        }

        // The search request uses the widget's own id both as its widget id and as its home venue
        // widget id.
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
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, or Android throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.sliding_menu_activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this);

        mNavigationView = (NavigationView)findViewById(R.id.main_navigationview);
        // ColorStateList uses the first matching state set, and the empty set matches every state,
        // so it must stay last. All three colors are white, so item text and icons stay white in
        // every state.
        int[][] state = new int[][] {
                new int[] { android.R.attr.state_selected }, // enabled
                new int[] { android.R.attr.state_focused, android.R.attr.state_pressed },  //focused
                new int[] { }  // enabled
        };

        int[] color = new int[] {
                Color.WHITE,
                Color.WHITE,
                Color.WHITE,
        };

        ColorStateList csl = new ColorStateList(state, color);
        mNavigationView.setItemTextColor(csl);
        mNavigationView.setItemIconTintList(csl);
        navigationMenu = mNavigationView.getMenu();

        // Assumes the application class is NorriRexApplicationContext; any other class fails here
        // with ClassCastException.
        mApplicationContext = (NorriRexApplicationContext)this.getApplicationContext();

        // Only this action is in the filter; the receiver is unregistered in onDestroy.
        registerReceiver(appBroadcastReceiver, new IntentFilter("show_geo_fence_notification_alert"));

        mNavigationView.setNavigationItemSelectedListener(this);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The toggle drives the toolbar's drawer icon from the drawer's state; syncState sets the
        // icon to match the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        navigationItemMap = new HashMap<>();

        // Inflate a header view and attach it to NavigationView's top
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent and then added as the NavigationView header, so the header
        // views below are looked up in headerLayout.
        View headerLayout = layoutInflater.inflate(R.layout.sliding_menu_drawer_header, null);
        mNavigationView.addHeaderView(headerLayout);


        // set background image
        Bitmap backgroundImage = mApplicationContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_HOME_SCREEN);

        ImageView image = (ImageView)findViewById(R.id.home_background);
        image.setImageBitmap(backgroundImage);

        // When the preferred image name contains ".gif" in any letter case, Glide loads the
        // animated image into the same ImageView, over the bitmap set just above.
        if(mWidgetHandler.getPlatform().getAndroid_home_screen_preferred_image().toLowerCase().contains(".gif")) {
            Glide
                    .with(this)
                    .asGif()
                    .load("https://dev.platform.example" +mWidgetHandler.getPlatform().getAndroid_home_screen_preferred_image())
                    .into(image);
        }

        sideHeaderImage = (ImageView)headerLayout.findViewById(R.id.header_image);
        sideHeaderPushMessages = (ImageButton) headerLayout.findViewById(R.id.messages_button);
        sideHeaderSettings = (ImageButton) headerLayout.findViewById(R.id.messages_settings);
        // The footer view must be found before setupSlidingMenu, which sets its bitmap and click
        // listener.
        sideFooterImage = (ImageView)findViewById(R.id.footer_image);

        int navigationBarPrimaryColor = NorrirexAppDesignBuilder.getInstance(this).getHomeWidgetStyle().getNavBarBgColor();
        toolbar.setBackgroundColor(navigationBarPrimaryColor);
        toolbar.setTitleTextColor(NorrirexAppDesignBuilder.getInstance(this).getHomeWidgetStyle().getTitleBarColor());

        // Top padding equals the status bar height, or 0 when that system dimension is not found.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        Bitmap sideBackgroundImage = mApplicationContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_SIDE_MENU_SCREEN);
        // set background image
        ImageView sideMenuBackgroundImage = (ImageView)findViewById(R.id.side_menu_background_image);
        // Without a side menu image, a solid background color from the design builder is used
        // instead.
        if (sideBackgroundImage != null) {
           sideMenuBackgroundImage.setImageBitmap(sideBackgroundImage);
        }
        else {
           sideMenuBackgroundImage.setBackgroundColor(NorrirexAppDesignBuilder.getInstance(this).getHomeWidgetStyle().getSideSliderBackgroundColor());
        }


        // Shows the menu and, through init(), the home widget.
        setupSlidingMenu();

        // Runs after the menu setup, so any PlannerActivity starts after the venue list or the
        // home widget has been launched.
        isPlannerAlertLaunch();

        // On the venue-list path init has not run yet, so this lookup gives the search action its
        // widget and bundle before the options menu is built.
        ArrayList<NorriRexWidget> dataSearchWidgetList = mWidgetHandler.getWidgetByWidgetTypeId("67", false);
        if (dataSearchWidgetList != null && !dataSearchWidgetList.isEmpty()) {
            norriRexDataSearchWidget = dataSearchWidgetList.get(0);
        }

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

    /**
     * Acts only when the launch extras carry launchByNotification as true.
     */
    private void isPlannerAlertLaunch() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean plannerAlert = bundle.getBoolean("launchByNotification", false);
            if (plannerAlert) {
                NorriRexWidgetHandler norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this);
                ArrayList<NorriRexWidget> norriRexWidgetList = norriRexWidgetHandler.getWidgetByWidgetTypeId("52", false);
                // Exactly one type "52" widget is required; zero or several start nothing.
                if (norriRexWidgetList != null && norriRexWidgetList.size() == 1) {
                    NorriRexWidget norriRexWidget = norriRexWidgetList.get(0);

                    Bundle plannerBundle = new Bundle();
                    RequestData requestData = new RequestData();
                    requestData.setWidgetTitle(norriRexWidget.getTitle());
                    requestData.setWidgetId(norriRexWidget.getId());
                    requestData.setWidgetTypeId(norriRexWidget.getWidget_type_id());
                    plannerBundle.putParcelable("requestData", requestData);

                    Intent intentPlanner = new Intent(this, PlannerActivity.class);
                    intentPlanner.putExtras(plannerBundle);
                    startActivity(intentPlanner);
                }
            }
        }
    }

    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when it is absent, so the
     * result stays 0 pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Stores the header bitmap without showing it. This must run before setupSideMenuItems, which
     * hands the bitmap to the adapter.
     */
    private void setupSlidingMenu() {
        // customize the SlidingMenu

        // load header image
        sideHeaderBitmap = mWidgetHandler.getImageBitMap(NorriRexApplicationContext.getAppPlatform().getSide_slider_header_image());

        sideFooterBitmap = mWidgetHandler.getImageBitMap(NorriRexApplicationContext.getAppPlatform().getSide_slider_footer_image());
        sideFooterImage.setImageBitmap(sideFooterBitmap);
        // The footer is made visible even when the bitmap is null.
        sideFooterImage.setVisibility(View.VISIBLE);

        final String footerBannerLink = NorriRexApplicationContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout().getSide_slider_footer_link();
        // A listener is attached only for a non-empty link. Tapping asks for confirmation before
        // handing the link to ACTION_VIEW.
        if (footerBannerLink != null && footerBannerLink.length() > 0) {
            sideFooterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(SlidingMenuActivity.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage(getString(R.string.leaving_app));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(footerBannerLink)));
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        }

        // Defaults to false when the extra is absent, so a launch without either helper shows a
        // single venue.
        Boolean isVenueApp = getIntent().getBooleanExtra(IS_VENUE_APP, false);
        if (isVenueApp) {
            Log.d(TAG, "Launching venue list");
            launchVenueList();
        }
        else {
            Log.d(TAG, "Launching single venue");
            init();
        }
    }

    /**
     * Does the same as the footer listener in setupSlidingMenu, but is reached through the
     * adapter's footer callback. TextUtils.isEmpty treats null as empty, so a missing link does
     * nothing.
     */
    private void handleFooterBannerClick() {
        final String link = NorriRexApplicationContext.getAppPlatform().getAdvanced_styling().getHome_screen_Widget_layout().getSide_slider_footer_link();
        if (TextUtils.isEmpty(link)) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(SlidingMenuActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(getString(R.string.leaving_app));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * The settings screen is committed under the tag "SETTINGS" after the drawer has had time to
     * close, with the settings widget (type "46") as its request data when there is one.
     */
    private void handleSettingsClick() {
        this.mDrawerLayout.closeDrawer(GravityCompat.START);
        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileWidget profileWidget = new ProfileWidget();
                // Without a settings widget, ProfileWidget is committed with no arguments.
                if (norriRexSettingsWidget != null) {
                    Bundle bundle = new Bundle();
                    RequestData requestData = new RequestData();
                    requestData.setWidgetTitle(norriRexSettingsWidget.getTitle());
                    requestData.setWidgetId(norriRexSettingsWidget.getId());
                    requestData.setWidgetTypeId(norriRexSettingsWidget.getWidget_type_id());
                    bundle.putParcelable("requestData", requestData);
                    profileWidget.setArguments(bundle);
                }
                mWidgetHandler.commitFragment(getSupportFragmentManager(), profileWidget, "SETTINGS");

            }
        }, DRAWER_CLOSE_DELAY_MS);
    }

    /**
     * Like settings: closes the drawer, then after the delay commits a PushMessageFragment with no
     * arguments under the tag "PUSH_MESSAGES".
     */
    private void handlePushMessagesClick() {
        this.mDrawerLayout.closeDrawer(GravityCompat.START);
        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mWidgetHandler.commitFragment(getSupportFragmentManager(), new PushMessageFragment(), "PUSH_MESSAGES");

            }
        }, DRAWER_CLOSE_DELAY_MS);
    }

    private void launchVenueList() {
        Log.d(TAG, "Launching venue select widget");
        Intent intent = new Intent(this, NorrirexVenueListPage.class);
        // REORDER_TO_FRONT brings an existing venue list activity forward instead of stacking a
        // new one. The transition is overridden right after startActivity, as Android requires.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_CODE_VENUE);
        overridePendingTransition(R.anim.slide_down_from_top, R.anim.stay);
    }

    /**
     * Rebuilds the side menu on each init call, for example after a venue is picked. It also
     * records the settings and notifications widgets and the home widget id.
     */
    private void setupSideMenuItems() {

        navigationMenu = mNavigationView.getMenu();
        navigationMenu.clear();

        // White without a leading '#' is the default; each widget found replaces its default with
        // its own icon color.
        String settingsIconColor = "ffffff";
        String notificationIconColor = "ffffff";

        ArrayList<NorriRexWidget> settingsList = mWidgetHandler.getWidgetByWidgetTypeId("46", false);
        if (settingsList != null && !settingsList.isEmpty()) {
            norriRexSettingsWidget = settingsList.get(0);
        }

        ArrayList<NorriRexWidget> notificationList = mWidgetHandler.getWidgetByWidgetTypeId("66", false);
        if (notificationList != null && !notificationList.isEmpty()) {
            norriRexNotificationsWidget = notificationList.get(0);
        }

        if (norriRexSettingsWidget != null) {
            settingsIconColor = norriRexSettingsWidget.getAdvanced_settings().getIcon_color();
        }

        if (norriRexNotificationsWidget != null) {
            notificationIconColor = norriRexNotificationsWidget.getAdvanced_settings().getIcon_color();
        }

        // customize menu items
        String selectedVenueWidgetId = CommonUtils.getStringPrefData(this, "selectedVenueWidgetId");
        // With a stored venue id, the menu holds that venue's children and the venue id becomes
        // the home widget. Otherwise the global slide menu widgets are used. In both cases a type
        // "41" item in the loop below then overrides the home widget.
        if (selectedVenueWidgetId != null) {
            Log.d(TAG, "Multiple venue home page: " + selectedVenueWidgetId);
            items = mWidgetHandler.getSlideMenuWidgetsByParentId(selectedVenueWidgetId);
            homeWidgetScreen  = selectedVenueWidgetId;
        }
        else {
            Log.d(TAG, "Single venue home page");
            items = mWidgetHandler.getSlideMenuWidgets();
        }

        // A null or empty list returns before the adapter is set, so the RecyclerView keeps any
        // earlier contents.
        if (items == null|| items.isEmpty()) {
            return;
        }

        List<SideMenuItem> menuItems = new ArrayList<>();

        for(NorriRexWidget item: items) {

            // home screen widget
            if ("41".equals(item.getWidget_type_id())) {
                homeWidgetScreen = item.getId();
            }


            SideMenuItem menuItem = new SideMenuItem();
            menuItem.setWidgetId(item.getId());
            menuItem.setMenuItemName(item.getTitle());
            // Colors are copied only when advanced settings exist, and images only when those
            // settings also carry an images object.
            if (item.getAdvanced_settings() != null) {
                menuItem.setSideMenuIconColour(item.getAdvanced_settings().getSidemenu_icon_color());
                menuItem.setMenuItemTextColour(item.getAdvanced_settings().getSidemenu_text_color());
            }
            if (item.getAdvanced_settings() != null && item.getAdvanced_settings().getAdvanced_settings_images() != null) {
                AdvancedSettingsImages images = item.getAdvanced_settings().getAdvanced_settings_images();
                menuItem.setSideMenuIcon(images.getSide_bar_menu_icon());
                menuItem.setSideMenuIconFullWidth(images.getSide_menu_full_width_image());
            }

            menuItems.add(menuItem);
            navigationItemMap.put(item.getId(), item);
        }

        navigationMenu.setGroupCheckable(0, true, true);


        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.side_menu_items);
        // Passes the header bitmap, no footer bitmap, the two icon colors and this activity as the
        // click listener that receives item, settings, messages and footer taps.
        SideMenuItemsAdapter adapter = new SideMenuItemsAdapter(menuItems, sideHeaderBitmap, null, settingsIconColor, notificationIconColor, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // With no data search widget, search is hidden, so it can never open a null widget.
        if (norriRexDataSearchWidget == null) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings action is consumed here and does nothing more.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // After navigating to search, control still falls through to the superclass call instead
        // of returning true.
        if (item != null && item.getItemId() == R.id.action_search) {
            Log.d(TAG, "navigate to next widget: " + item);
            navigateToNext(norriRexDataSearchWidget, dataSearchBundle);
        }
        else if (item != null && item.getItemId() == R.id.menu_venue) {
            launchVenueList();
            return true;
        }


        Log.d(TAG, "options item clicked: " + item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear configuration changes to keep its drawer icon in step.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        menuItem.setChecked(true);
        // The menu item's integer id becomes a decimal string, e.g. 123 becomes "123", and is used
        // as the widget id key.
        String widgetId = Integer.toString(menuItem.getItemId());
        handleMenuItemClick(widgetId);

        return  true;
    }

    /**
     * The drawer closes now, and navigation waits DRAWER_CLOSE_DELAY_MS on the UI thread handler.
     */
    private void handleMenuItemClick(final String widgetId) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToNextWidget(widgetId);
            }
        }, DRAWER_CLOSE_DELAY_MS);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Ids missing from navigationItemMap do nothing. Type "28" with "Open in new window" equal to
     * "1" opens its URL through a chooser and stops. Type "75" opens the venue list. Every other
     * case, including type "28" without that attribute and type "41", builds a request bundle and
     * goes to navigateToNext.
     */
    private void navigateToNextWidget(String selectedWidgetId) {

        NorriRexWidget selectedWidget = navigationItemMap.get(selectedWidgetId);
        NorriRexWidgetHandler norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(mApplicationContext);

        if (selectedWidget != null) {

            // open external app widget
            if ("28".equals(selectedWidget.getWidget_type_id())) {
                String openInNewWindow = norriRexWidgetHandler.getWidgetAttributeValue(selectedWidget.getId(), "Open in new window");
                if ("1".equals(openInNewWindow)) {
                    String openURL = norriRexWidgetHandler.getWidgetAttributeValue(selectedWidget.getId(), "URL");
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(openURL ) );
                    Intent intent = Intent.createChooser( browse, "Choose an application to open with:");
                    startActivity(intent);
                    return;
                }
            }
            else if ("41".equals(selectedWidget.getWidget_type_id())) {

            }
            // select venue widget
            else if ("75".equals(selectedWidget.getWidget_type_id())) {
                Log.d(TAG, "launching venue list");
                launchVenueList();
                return;
            }

            Bundle bundle = new Bundle();
            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(selectedWidget.getTitle());
            requestData.setWidgetId(selectedWidget.getId());
            requestData.setWidgetTypeId(selectedWidget.getWidget_type_id());

            // The URL attribute is read for every widget type and stored under "url", possibly as
            // null.
            String openURL = norriRexWidgetHandler.getWidgetAttributeValue(selectedWidget.getId(), "URL");

            bundle.putParcelable("requestData", requestData);
            bundle.putString("url", openURL);

            navigateToNext(selectedWidget, bundle);

        }
    }

    private void navigateToNext(NorriRexWidget widget, Bundle bundle) {

        // The password gate is skipped when the "password" preference is true. Otherwise a widget
        // that requires login and has a non-null password shows the lock screen and stops; the
        // widget is not opened here afterwards.
        if (!CommonUtils.getBooleanPrefData(this, "password", false)) {
            if (NorriRexWidgetHandler.isWidgetRequireLogin(widget)) {
                String password = NorriRexWidgetHandler.getPasswordForWidget(widget);
                if (password != null) {
                    LockFullscreenActivity.launch(this, password);
                    return;
                }
            }
        }

        // A registered activity for the type wins. Otherwise a fragment is shown only when its
        // implementation loads, and only then is the title changed; a null implementation leaves
        // the screen as it is.
        boolean isActivityAvailable = NorriRexWidgetHandler.isActivityImplAvailableForWidget(widget.getWidget_type_id());
        if (isActivityAvailable) {
            NorrirexNavigator.goToNextActivity(this, bundle, null);
        }
        else {
            if (mWidgetHandler.loadWidgetImplementation(widget.getId(), widget.getWidget_type_id()) != null) {
                mWidgetHandler.goToNextFragment(getSupportFragmentManager(), widget, bundle);
                setTitle(widget.getTitle());
            }

        }
    }


    /**
     * Applies a font from the assets to the whole menu title. Any failure, such as a missing font
     * file, is logged and the title is left unchanged.
     */
    private void applyFontToMenuItem(MenuItem menuItem, String fontPath) {
        try {
            Typeface typeface = android.graphics.Typeface.createFromAsset(getAssets(), fontPath);
            SpannableString newTitle = new SpannableString(menuItem.getTitle());
            // INCLUSIVE_INCLUSIVE makes text inserted at either end of the title take the same
            // font.
            newTitle.setSpan(new CustomTypefaceSpan("", typeface), 0 , newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(newTitle);
        }
        catch (Exception ex) {
            Log.e(TAG, "error setting font to menu item");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled here alone: passed on, it would be tracked and its release would run
        // onBackPressed, showing the exit dialog a second time.
        boolean handled = keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return this.handleBack();
        }

        // Other keys, such as volume, go on to the window unless the activity handled them.
        return handled;
    }

    /**
     * Always shows the exit dialog and reports back as consumed, whatever the tab bar setting.
     */
    private boolean handleBack() {

        boolean isAppIncludeTabBar = mApplicationContext.isAppIncludeTabBar();

        logoutAlert();

        return true;
    }

    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_message)).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colors are set after show() because the dialog creates its buttons only when
        // shown; before that getButton returns null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; Android throws if a receiver is
        // unregistered when it is not registered.
        unregisterReceiver(appBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, reruns init, which reads the stored venue id again and
        // rebuilds the menu.
        if (requestCode == REQUEST_CODE_VENUE) {
            init();
        }

    }
    /**
     * A field initializer, so the receiver exists before onCreate registers it.
     */
    BroadcastReceiver appBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("exit_app")) {
                finish();
            }
            else if (action.equals("show_geo_fence_notification_alert")) {
                CommonUtils.getInstance().infoDialog(SlidingMenuActivity.this, getString(R.string.app_name), getString(R.string.geofence_transition_notification_text));
            }
        }
    };

    /**
     * MAIN thread mode lets the dialog be built on the UI thread. Events arrive only while
     * registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlannerAlertEvent(PlannerAlertEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(event.getMessage()).setTitle("Starting soon: " + event.getTitle())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop limit planner alerts to the time this
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back presses that do not come through onKeyDown also end in the exit dialog.
        handleBack();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onItemClick(SideMenuItem item) {
        // The adapter callbacks below route into the same delayed drawer handlers used by the
        // navigation view.
        this.handleMenuItemClick(item.getWidgetId());
    }

    @Override
    public void onSettingsClicked() {
        this.handleSettingsClick();
    }

    @Override
    public void onMessagesClicked() {
        this.handlePushMessagesClick();
    }

    @Override
    public void onFooterBannerClicked() {
        handleFooterBannerClick();
    }
}

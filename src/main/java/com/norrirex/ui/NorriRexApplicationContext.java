/*
 * Serves as the app's process-wide Application: on start it opens the database manager, builds the
 * design builder and widget handler, sizes an in-memory bitmap cache and configures the shared
 * image loader. The platform, design builder, widget handler and settings sit in static fields, so
 * every screen reads the same instances. Screens ask it for analytics trackers, density-matched
 * background bitmaps and cached bitmaps, and report geofence and Wi-Fi state. Geofence and Wi-Fi
 * matches write an "unlock all widgets" preference that outlives the process. Multidex is
 * installed in attachBaseContext, before onCreate runs.
 */
package com.norrirex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.db.DatabaseManager;
import com.norrirex.domain.NorrirexSettings;
import com.norrirex.domain.Platform;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

public class NorriRexApplicationContext extends MultiDexApplication {

    public static int GENERAL_TRACKER = 0;
    private final String TAG = getClass().getSimpleName();
    /**
     * Passed to newTracker(String) as the tracking id for APP_TRACKER.
     */
    private static final String PROPERTY_ID = "Tracking_Id";
    private boolean userInGeofenceRegion = false;
    /**
     * Stays null until onCreate builds it, so the cache helpers below rely on onCreate having run.
     */
    private LruCache<String, Bitmap> mMemoryCache = null;
    private Map<String, String> appWifiSSIDMap = new HashMap<String, String>();
    private String wifiSSIDToUnlockWidgets = null;
    private boolean get_wifi_ssid = false;
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    /**
     * One tracker per enum value, filled lazily by getTracker and reused on later calls.
     */
    public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private  static Platform appPlatform;
    private  static NorrirexAppDesignBuilder norrirexAppDesignBuilder;
    private  static NorriRexWidgetHandler  norriRexWidgetHandler;
    private String scanQrValue="";
    private static NorrirexSettings norrirexSettings;

    //Override Norrirex application CONTEXT for GA tracking

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker(PROPERTY_ID)
                    : (trackerId == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.global_tracker)
                    : analytics.newTracker(R.xml.ecommerce_tracker));
            mTrackers.put(trackerId, tracker);

        }
        return mTrackers.get(trackerId);
    }

    public static Platform getAppPlatform() {
        return appPlatform;
    }

    /**
     * Takes the platform from the widget handler created in onCreate and gives it to the design
     * builder, so both see the same Platform; it needs onCreate to have set the handler first.
     */
    public static void setAppPlatform(Platform platform) {
         appPlatform = norriRexWidgetHandler.getPlatform();
         norrirexAppDesignBuilder.setAppPlatform(appPlatform);
    }

    public static NorrirexSettings getNorrirexSettings() {
        return norrirexSettings;
    }

    public static void setNorrirexSettings(NorrirexSettings norrirexSettings) {
        NorriRexApplicationContext.norrirexSettings = norrirexSettings;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Database Manager
        DatabaseManager.getInstance(this);

        norrirexAppDesignBuilder = NorrirexAppDesignBuilder.getInstance(this);
        norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this);
        // Needs the handler's settings and their urban_airship section to be present, or this
        // chain throws during startup.
        String applicationID = norriRexWidgetHandler.getNorrirexSettings().getUrban_airship().getApi_key();
        String clientKey = norriRexWidgetHandler.getNorrirexSettings().getUrban_airship().getApi_secret();
        // Only whether each key is present is logged, never the key text.
        Log.d("PARSE", "Application_ID set: "+ (applicationID != null));
        Log.d("PARSE", "Client_Key set: "+ (clientKey != null));
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        // Uses the application context so the loader holds no reference to a short-lived
        // component.
        initImageLoader(getApplicationContext());
    }

    /**
     * Static so it can be called with any context; ImageLoader must be initialised this way before
     * its first display or load call.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public Boolean isAppIncludeTabBar(){
        if(appPlatform != null){
            // Reads the home-screen layout's tab-bar setting; with no platform loaded the answer
            // is false.
            return Boolean.valueOf(appPlatform.getAdvanced_styling().getHome_screen_Widget_layout().getInclude_tab_bar()).booleanValue();
        }
        return false;
    }

    public Boolean isAppIncludeSlideMenuBar(){
        if(appPlatform != null){
            // Same path as the tab-bar check, but for the side slider setting.
            return Boolean.valueOf(appPlatform.getAdvanced_styling().getHome_screen_Widget_layout().getInclude_side_slider()).booleanValue();
        }
        return false;
    }
    /**
     * Get background  based on the device density.
     * Image types: 0 loading, 1 home, 2 default, 3 venue, 4 side slider.
     */
    public Bitmap getAppBgImage(int imagetype){
        Bitmap image=null;
        if(appPlatform == null) return null;
        // The density comes from CommonUtils, not from this class, so the thresholds below compare
        // against its densityDpi.
        int deviceDensity = CommonUtils.checkLayoutResolution(this).densityDpi;

        // At 240 dpi and above, for example 480 on an XXHDPI phone, the high-resolution bitmaps
        // are chosen.
        if (deviceDensity >= DisplayMetrics.DENSITY_HIGH) {  // HDPI and above - HIGH
            if (imagetype == ApplicationConstants.BG_IMG_TYPE_LOADING_SCREEN) {
                image = appPlatform.getAndroid_loading_screen_high_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_HOME_SCREEN == imagetype){
                image = appPlatform.getAndroid_home_screen_high_image_bitmap();
            } else if (ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN == imagetype){
                image = appPlatform.getAndroid_default_screen_high_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_VENUE_SCREEN == imagetype){
                image = appPlatform.getAndroid_venue_screen_high_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_SIDE_MENU_SCREEN == imagetype) {
                image = appPlatform.getSide_slider_background_image_bitmap();
            }
        }else if(deviceDensity <= DisplayMetrics.DENSITY_MEDIUM){ // MDPI - MEDIUM
            if (imagetype == ApplicationConstants.BG_IMG_TYPE_LOADING_SCREEN) {
                image = appPlatform.getAndroid_loading_screen_medium_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_HOME_SCREEN == imagetype){
                image = appPlatform.getAndroid_home_screen_medium_image_bitmap();
            } else if (ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN == imagetype){
                image = appPlatform.getAndroid_default_screen_medium_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_VENUE_SCREEN == imagetype){
                image = appPlatform.getAndroid_venue_screen_medium_image_bitmap();
            } else if(ApplicationConstants.BG_IMG_TYPE_SIDE_MENU_SCREEN == imagetype){
                image = appPlatform.getSide_slider_background_image_bitmap();
            }
        }else if(deviceDensity <= DisplayMetrics.DENSITY_LOW){ // LDPI - SMALL
            if (imagetype == ApplicationConstants.BG_IMG_TYPE_LOADING_SCREEN) {
                image = appPlatform.getLoadingScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_HOME_SCREEN == imagetype){
                image = appPlatform.getHomeScreenImage();
            } else if (ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN == imagetype){
                image = appPlatform.getDefaultScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_VENUE_SCREEN == imagetype){
                image = appPlatform.getVenueSelectScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_SIDE_MENU_SCREEN == imagetype) {
                image = appPlatform.getSide_slider_background_image_bitmap();
            }
        }else{  // between MDPI and HDPI (e.g. TVDPI) - DEFAULT
            if (imagetype == ApplicationConstants.BG_IMG_TYPE_LOADING_SCREEN) {
                image = appPlatform.getLoadingScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_HOME_SCREEN == imagetype){
                image = appPlatform.getHomeScreenImage();
            } else if (ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN == imagetype){
                image = appPlatform.getDefaultScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_VENUE_SCREEN == imagetype){
                image = appPlatform.getVenueSelectScreenImage();
            } else if(ApplicationConstants.BG_IMG_TYPE_SIDE_MENU_SCREEN == imagetype){
                image = appPlatform.getSide_slider_background_image_bitmap();
            }
        }
        // Stays null when imagetype matches none of the five constants.
        return image;
    }

    /**
     * Null keys or bitmaps are ignored, since LruCache rejects nulls. An existing entry is never
     * replaced, and the lookup also marks that entry as recently used.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if(key != null){
            if(bitmap != null){
                if (getBitmapFromMemCache(key) == null) {
                    mMemoryCache.put(key, bitmap);
                }
            }
        }
    }
    public Bitmap getBitmapFromMemCache(String key) {
        if(key != null){
            // A hit moves the entry to the most recently used end, so it is evicted last.
            return mMemoryCache.get(key);
        }
        return null;
    }
    /**
     * Recycle the app design related bitmaps and clear the bitmap memory cache.
     * **/
    public void clearAppDesignMemory(){
        if(appPlatform != null){
            cleanBitmapMemory(appPlatform.getLoadingScreenImage());
            cleanBitmapMemory(appPlatform.getHomeScreenImage());
            cleanBitmapMemory(appPlatform.getDefaultScreenImage());
            cleanBitmapMemory(appPlatform.getSide_slider_background_image_bitmap());
            cleanBitmapMemory(appPlatform.getStoreIconImage());
            cleanBitmapMemory(appPlatform.getStoreIconImage());
            cleanBitmapMemory(appPlatform.getAndroid_loading_screen_medium_image_bitmap());
            cleanBitmapMemory(appPlatform.getAndroid_loading_screen_high_image_bitmap());
            cleanBitmapMemory(appPlatform.getAndroid_home_screen_medium_image_bitmap());
            cleanBitmapMemory(appPlatform.getAndroid_home_screen_high_image_bitmap());
            cleanBitmapMemory(appPlatform.getAndroid_default_screen_medium_image_bitmap());
            cleanBitmapMemory(appPlatform.getAndroid_default_screen_high_image_bitmap());
            cleanBitmapMemory(appPlatform.getTab_bar_background_image_bitmap());
            cleanBitmapMemory(appPlatform.getAdvanced_styling().getHome_screen_Widget_layout().getHomeScreenNavBarBitmap());
            cleanBitmapMemory(appPlatform.getAdvanced_styling().getOther_screen_Widget_layout().getOtherScreenNavBarBitmap());
        }
        if(mMemoryCache != null){
            // Cache entries are dropped but not recycled here, so bitmaps held elsewhere stay
            // usable.
            mMemoryCache.evictAll();
        }
    }

    public void cleanBitmapMemory(Bitmap bitmap){
        if(bitmap != null){
            // Recycling frees the pixel memory at once instead of waiting for garbage collection.
            bitmap.recycle();
        }
    }

    /**
     * Check for user in region in geo fence  for disply location based widget
     */
    public boolean isUserInGeofenceRegion(){
        return userInGeofenceRegion;
    }

    /**
     * Check for user connected wifi ssid macthed with settings
     *
     * @return boolean
     */
    public boolean isWIFISSIDMatch(){
        // True when any value in the SSID map equals the current SSID field. A match writes the
        // unlock preference, but a miss never clears it.
        boolean isMatched = appWifiSSIDMap.containsValue(wifiSSIDToUnlockWidgets);
        if(isMatched){
            CommonUtils.getInstance();
            // Persisted in preferences, so once set the unlock outlasts this check and a restart
            // of the app.
            CommonUtils.saveBooleanPrefData(this,"userUnlockAllWidgets",true);
        }
            return  isMatched;
    }

    /**
     * Set boolean value for user is present in geo fence region or not based on that
     * we are going to display the widgets in main page
     */
    public void setUserInGeofenceRegion(boolean userInRegion){
        // Only entering the region writes the preference; leaving it updates the field but leaves
        // the stored unlock in place.
        if(userInRegion){
            // User is inside the geo fence region.
            CommonUtils.getInstance();
            CommonUtils.saveBooleanPrefData(this,"userUnlockAllWidgets",true);
        }
        this.userInGeofenceRegion = userInRegion;
    }

    public String getScanQrValue() {
        return scanQrValue;
    }

    public void setScanQrValue(String scanQrValue) {
        this.scanQrValue = scanQrValue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in the secondary dex files can be loaded by the startup
        // code.
        MultiDex.install(this);
    }
}

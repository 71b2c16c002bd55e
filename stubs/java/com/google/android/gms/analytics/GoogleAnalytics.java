/* Stand-in for Google Analytics' GoogleAnalytics (not served in this build's registry): a singleton
   that creates local Trackers and logs activity start/stop; nothing is sent over the network. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void reportActivityStart(Activity activity) { Log.d("GoogleAnalytics", "activity start: " + activity.getClass().getName()); }
    public void reportActivityStop(Activity activity) { Log.d("GoogleAnalytics", "activity stop: " + activity.getClass().getName()); }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }
    public Tracker newTracker(int configResId) { return new Tracker("xml:" + configResId); }
}

/* Stand-in for Google Analytics' Tracker (not served in this build's registry): logs each hit it is
   sent (with the current screen name as "&cd") instead of uploading it. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        Log.i("GoogleAnalytics", "hit [" + trackingId + "] " + hit);
    }
}

/* Stand-in for Google Analytics' Tracker (not served in this build's registry): keeps and logs each
   hit it is sent (with the current screen name as "&cd") instead of uploading it. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        hits.add(hit);
        Log.i("GoogleAnalytics", "hit [" + trackingId + "] " + hit);
    }

    public String getTrackingId() { return trackingId; }
    public String getScreenName() { return screenName; }
    public List<Map<String, String>> getHits() { return hits; }
}

/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served in this build's registry):
   remembers the subscribed topics locally; no messages arrive. */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("FirebaseMessaging", "subscribed to " + topic);
    }

    public synchronized Set<String> getSubscribedTopics() { return new LinkedHashSet<>(topics); }
}

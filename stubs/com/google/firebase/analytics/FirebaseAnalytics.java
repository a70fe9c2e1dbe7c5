// Stand-in for Firebase Analytics: records and logs events and user properties.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    public static final Map<String, Bundle> events = new HashMap<>();
    public static final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) { return sInstance; }
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        // Keeps only the last parameters per event name, and nothing is uploaded as Firebase
        // would.
        events.put(name, params);
    }

    public void setUserProperty(String name, String value) { userProperties.put(name, value); }
}

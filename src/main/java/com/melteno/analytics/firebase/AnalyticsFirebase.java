/*
 * Singleton that sends events to Firebase Analytics after passing them through an optional
 * listener. It also hands the messaging token to that listener once Firebase returns it.
 */
package com.melteno.analytics.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melteno.common.AppContext;

import org.json.JSONObject;

public class AnalyticsFirebase {
    private static final AnalyticsFirebase sInstance = new AnalyticsFirebase();
    private FirebaseListener mListener;
    private boolean mLog;

    public static AnalyticsFirebase getInstance() { return sInstance; }

    public void setListener(FirebaseListener listener) { mListener = listener; }

    public void setLog(boolean log) { mLog = log; }

    public void init() {
        // The listener is read when the token arrives, not when init is called.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (mListener != null) mListener.onGetTokenDidComplete(token);
        });
    }

    public void logEvent(String eventName, JSONObject params) {
        // The listener may rewrite or replace the parameters; a null result logs the event with
        // none.
        if (mListener != null) params = mListener.onWillTrackEvent(eventName, params);
        if (mLog) Log.d("AnalyticsFirebase", "logEvent " + eventName + " " + params);
        Bundle bundle = new Bundle();
        JSONObject values = params != null ? params : new JSONObject();
        values.keys().forEachRemaining(key -> {
            Object value = values.opt(key);
            // Numbers go in as doubles, so a level of 3 is sent as 3.0. Anything else, JSON null
            // included, is sent as its string form.
            if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else bundle.putString(key, String.valueOf(value));
        });
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(eventName, bundle);
    }
}

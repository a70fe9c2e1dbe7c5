/*
 * Hooks for the Firebase token and for rewriting each event's parameters before it is logged.
 */
package com.melteno.analytics.firebase;

import org.json.JSONObject;

public interface FirebaseListener {
    void onGetTokenDidComplete(String token);

    JSONObject onWillTrackEvent(String eventName, JSONObject params);
}

/*
 * Callbacks ThinkingData uses to gate tracking, report login changes and rewrite each event.
 */
package com.melteno.analytics.thinkingdata;

import org.json.JSONObject;

public interface ThinkingDataListener {
    boolean isOn();

    void onLoggedIn(String accountId);

    void onLoggedOut();

    JSONObject onWillTrackEvent(String eventName, JSONObject params);
}

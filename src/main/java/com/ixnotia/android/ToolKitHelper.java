/*
 * Turns game and ad events into Firebase analytics events through AnalyticsFirebase. Parameters
 * are built from alternating key and value arguments.
 */
package com.ixnotia.android;

import com.melteno.analytics.firebase.AnalyticsFirebase;
import com.melteno.googlead.common.model.DGAdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolKitHelper {
    public static void onGameLevelDidChange(int level) { logEvent("game_level", "level", level); }

    public static void onUserLevelDidChange(int level) { logEvent("user_level", "level", level); }

    public static void onEvent(String eventId) { AnalyticsFirebase.getInstance().logEvent(eventId, null); }

    /**
     * ecpm is per thousand, so it is divided by 1000; for example, an ecpm of 2.5 logs a value of
     * 0.0025.
     */
    public static void onAdRevenue(DGAdInfo info) { logEvent("ad_revenue", "currency", info.getCurrency(), "value", info.getEcpm() / 1000); }

    public static void onAdDidClick(DGAdInfo info) { logEvent("ad_click", "ad_type", info.getAdType().name()); }

    private static void logEvent(String eventName, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // Keys sit at even positions with each value right after; if put throws, the whole
            // event is dropped rather than logged without parameters.
            for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            return;
        }
        AnalyticsFirebase.getInstance().logEvent(eventName, params);
    }
}

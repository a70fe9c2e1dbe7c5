/*
 * Firebase-backed UnityFirebase.Impl. Log lines, custom keys and exceptions go to Crashlytics.
 * Attribution and properties become Analytics user properties. Ad impressions become ad_impression
 * events through AnalyticsFirebase.
 */
package com.melteno.analytics.firebase;

import com.cocos2d.melteno.template.UnityFirebase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.common.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseImpl implements UnityFirebase.Impl {
    @Override public void crashlyticsLog(String message) { FirebaseCrashlytics.getInstance().log(message); }

    @Override public void setCrashlyticsCustomKey(String key, String value) { FirebaseCrashlytics.getInstance().setCustomKey(key, value); }

    @Override public void recordException(Throwable throwable) { FirebaseCrashlytics.getInstance().recordException(throwable); }

    @Override
    public void setAttribution(String adid, String network, String campaign, String adgroup,
            String creative, String trackerName, String clickLabel) {
        try {
            // The seven attribution fields become user properties under snake_case names. A null
            // field is left out, since JSONObject.put with null removes the key. If building the
            // object fails, no property is set.
            property(new JSONObject().put("adid", adid).put("network", network).put("campaign", campaign)
                    .put("adgroup", adgroup).put("creative", creative).put("tracker_name", trackerName).put("click_label", clickLabel));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void property(JSONObject properties) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getContext());
        // Each value is set as its optString form, so numbers and booleans become text.
        properties.keys().forEachRemaining(key -> analytics.setUserProperty(key, properties.optString(key)));
    }

    /** Logged through AnalyticsFirebase so its listener's hook applies. */
    @Override
    public void logAdImpressionEvent(double ecpm, String currency, String platform, String adType,
            String networkUnitId, String adMedian, JSONObject extra) {
        // When extra is given, the standard fields are written into that same object, replacing
        // any of its keys with the same names.
        JSONObject params = extra != null ? extra : new JSONObject();
        try {
            // adMedian goes under ad_platform and platform under ad_source; value is ecpm / 1000,
            // so 4.0 becomes 0.004.
            params.put("ad_platform", adMedian).put("ad_source", platform).put("ad_format", adType)
                    .put("ad_unit_name", networkUnitId).put("currency", currency).put("value", ecpm / 1000);
        } catch (JSONException e) {
            return;
        }
        AnalyticsFirebase.getInstance().logEvent("ad_impression", params);
    }
}

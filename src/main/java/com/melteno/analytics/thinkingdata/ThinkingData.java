/*
 * Wraps the ThinkingData SDK with one instance per TALabel. Each instance keeps its own super
 * properties, which are merged into every tracked event. init binds the SDK project, the listener
 * and a sampling roll; until it runs, tracking returns early and login and logout do nothing. Each
 * event takes the super properties first and its own properties over them, then passes through the
 * listener's onWillTrackEvent before reaching the SDK. Methods that touch the SDK, listener or
 * super properties are synchronized on the instance.
 */
package com.melteno.analytics.thinkingdata;

import android.util.Log;

import com.melteno.common.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** One TA project per label; its super properties go with every event. */
public class ThinkingData {
    private static final String TAG = "ThinkingData";
    /**
     * Filled lazily by sharedInstance; an EnumMap over two labels holds at most two instances.
     */
    private static final Map<TALabel, ThinkingData> sInstances = new EnumMap<>(TALabel.class);

    private final JSONObject mSuperProperties = new JSONObject();
    private ThinkingAnalyticsSDK mSdk;
    private ThinkingDataListener mListener;
    private boolean mDebug;
    private boolean mSampled;

    public static synchronized ThinkingData sharedInstance(TALabel label) {
        if (!sInstances.containsKey(label)) sInstances.put(label, new ThinkingData());
        return sInstances.get(label);
    }

    public void setLog(boolean log) { ThinkingAnalyticsSDK.enableTrackLog(log); }

    public void setDebug(boolean debug) { mDebug = debug; }

    public synchronized void init(ThinkingDataConfig config, ThinkingDataListener listener) {
        mListener = listener;
        mSdk = ThinkingAnalyticsSDK.sharedInstance(AppContext.getContext(), config.appId, config.serverUrl);
        // One roll per init: with rate 30, nextInt(100) gives 0 to 99, so 0 to 29 sample in, about
        // 30 percent of starts. A rate of 100 or more always tracks; 0 or less never does.
        mSampled = new Random().nextInt(100) < config.rate;
        // Null config strings are left out, since put removes a key given null.
        put(mSuperProperties, "bundle_id", config.bundleId, "app_open_time", config.appOpenTime, "country_code", config.countryCode);
    }

    /**
     * Tracking needs all three: init done, this start sampled in, and the listener's own switch
     * on.
     */
    public synchronized boolean isOn() { return mSdk != null && mSampled && mListener.isOn(); }

    public synchronized String getDistinctId() { return mSdk != null ? mSdk.getDistinctId() : null; }

    public synchronized void login(String accountId) {
        if (mSdk != null) { mSdk.login(accountId); mListener.onLoggedIn(accountId); }
    }

    public synchronized void logout() {
        if (mSdk != null) { mSdk.logout(); mListener.onLoggedOut(); }
    }

    /**
     * Merged into the super properties, so a later value for a key replaces the earlier one.
     */
    public synchronized void property(JSONObject properties) { merge(properties, mSuperProperties); }

    public synchronized void unsetSuperProperty(String name) { mSuperProperties.remove(name); }

    public void setAttribution(String adid, String network, String campaign, String adgroup,
            String creative, String trackerName, String clickLabel) {
        property(put(new JSONObject(), "adid", adid, "network", network, "campaign", campaign, "adgroup", adgroup,
                "creative", creative, "tracker_name", trackerName, "click_label", clickLabel));
    }

    /** playing_ad_id stays set until the ad is dismissed. */
    public void trackAdImpression(String transactionId, String unitId, String adType, String platform,
            String networkUnitId, String token) {
        // Set before the track call below, so the ad_impression event itself already carries
        // playing_ad_id.
        property(put(new JSONObject(), "playing_ad_id", transactionId));
        track("ad_impression", put(new JSONObject(), "transaction_id", transactionId, "unit_id", unitId, "ad_type", adType,
                "platform", platform, "network_unit_id", networkUnitId, "token", token));
    }

    public synchronized void track(String eventName, JSONObject properties) {
        // A sampled-out or uninitialised instance drops the event before any merging.
        if (!isOn()) return;
        JSONObject event = new JSONObject();
        // Super properties go in first and the call's own properties after, so on a clash the
        // call's value wins.
        merge(mSuperProperties, event);
        merge(properties, event);
        // Whatever the listener returns is what the SDK receives.
        event = mListener.onWillTrackEvent(eventName, event);
        if (mDebug) Log.d(TAG, "track " + eventName + " " + event);
        mSdk.track(eventName, event);
    }

    public synchronized void userAdd(JSONObject properties) {
        if (isOn()) mSdk.user_add(properties);
    }

    private static void merge(JSONObject from, JSONObject to) {
        // A null source adds nothing.
        if (from != null) from.keys().forEachRemaining(key -> put(to, key, from.opt(key)));
    }

    /**
     * Takes alternating key and value arguments. A pair that put rejects is logged and skipped,
     * and the rest are still added, unlike ToolKitHelper, which drops the whole event.
     */
    private static JSONObject put(JSONObject json, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            try {
                json.put((String) keyValues[i], keyValues[i + 1]);
            } catch (JSONException e) {
                Log.e(TAG, "put " + keyValues[i] + ": " + e);
            }
        }
        return json;
    }
}

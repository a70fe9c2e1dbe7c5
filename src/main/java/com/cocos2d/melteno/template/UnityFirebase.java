/*
 * Static front for crash reporting and analytics. Every method forwards its arguments unchanged to
 * the one Impl held in a static field that all callers share. A call made while no Impl is set
 * returns at once and is not replayed once setImpl runs. A later setImpl replaces the earlier
 * implementation for all following calls.
 */
package com.cocos2d.melteno.template;

import org.json.JSONObject;

import java.util.Map;

/** Before setImpl these do nothing. */
public class UnityFirebase {
    public interface Impl {
        void crashlyticsLog(String message);

        void setCrashlyticsCustomKey(String key, String value);

        void recordException(Throwable throwable);

        void setAttribution(String adid, String network, String campaign, String adgroup,
                String creative, String trackerName, String clickLabel);

        void property(JSONObject properties);

        void logAdImpressionEvent(double ecpm, String currency, String platform, String adType,
                String networkUnitId, String adMedian, JSONObject extra);
    }

    private static Impl sImpl;

    public static void setImpl(Impl impl) { sImpl = impl; }

    public static void crashlyticsLog(String message) { if (sImpl != null) sImpl.crashlyticsLog(message); }

    /**
     * Sends each entry through setCrashlyticsCustomKey, so the null check on the implementation
     * runs per entry; an empty map makes no calls.
     */
    public static void setCrashlyticsCustomKeys(Map<String, String> kv) { kv.forEach(UnityFirebase::setCrashlyticsCustomKey); }

    public static void setCrashlyticsCustomKey(String key, String value) { if (sImpl != null) sImpl.setCrashlyticsCustomKey(key, value); }

    public static void recordException(Throwable throwable) { if (sImpl != null) sImpl.recordException(throwable); }

    public static void setAttribution(String adid, String network, String campaign, String adgroup,
            String creative, String trackerName, String clickLabel) {
        if (sImpl != null) sImpl.setAttribution(adid, network, campaign, adgroup, creative, trackerName, clickLabel);
    }

    public static void property(JSONObject properties) { if (sImpl != null) sImpl.property(properties); }

    /**
     * ecpm and extra pass through as given; FirebaseImpl, for one, divides ecpm by 1000 itself.
     */
    public static void logAdImpressionEvent(double ecpm, String currency, String platform, String adType,
            String networkUnitId, String adMedian, JSONObject extra) {
        if (sImpl != null) sImpl.logAdImpressionEvent(ecpm, currency, platform, adType, networkUnitId, adMedian, extra);
    }
}

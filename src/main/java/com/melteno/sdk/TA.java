/*
 * A static facade over ThinkingData analytics instances. Every call looks up an instance through
 * the installed Impl, either by the given label or by DEFAULT, and forwards its arguments
 * unchanged. This keeps ad code from holding instance handles. Guard checks make the calls safe to
 * make before setImpl, and they return null or false where a result is expected.
 */
package com.melteno.sdk;

import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;

import org.json.JSONObject;

/** The impl maps a label (a TALabel name) to its ThinkingData; no label means DEFAULT. Before setImpl, no-ops. */
public class TA {
    public interface Impl {
        ThinkingData getInstance(String label);
    }

    private static Impl sImpl;

    public static void setImpl(Impl impl) { sImpl = impl; }

    /**
     * Always reads the DEFAULT instance, whatever labels the other calls use.
     */
    public static String getDistinctId() { return sImpl != null ? sImpl.getInstance(TALabel.DEFAULT.name()).getDistinctId() : null; }

    public static void setAttribution(String label, String adid, String network, String campaign, String adgroup,
            String creative, String trackerName, String clickLabel) {
        // The seven attribution values are passed on in the same order they arrive.
        if (sImpl != null) sImpl.getInstance(label).setAttribution(adid, network, campaign, adgroup, creative, trackerName, clickLabel);
    }

    public static void property(String label, JSONObject properties) { if (sImpl != null) sImpl.getInstance(label).property(properties); }

    public static void trackAdImpression(String label, String transactionId, String unitId, String adType,
            String platform, String networkUnitId, String token) {
        if (sImpl != null) sImpl.getInstance(label).trackAdImpression(transactionId, unitId, adType, platform, networkUnitId, token);
    }

    /**
     * Super properties are only unset on the DEFAULT instance, so a label-specific instance keeps
     * its own.
     */
    public static void unsetSuperProperty(String name) { if (sImpl != null) sImpl.getInstance(TALabel.DEFAULT.name()).unsetSuperProperty(name); }

    /**
     * False until an Impl is installed, so callers treat tracking as off during that window.
     */
    public static boolean isOn(String label) { return sImpl != null && sImpl.getInstance(label).isOn(); }

    public static void track(String label, String eventName, JSONObject properties) {
        if (sImpl != null) sImpl.getInstance(label).track(eventName, properties);
    }

    public static void userAdd(String label, JSONObject properties) { if (sImpl != null) sImpl.getInstance(label).userAdd(properties); }
}

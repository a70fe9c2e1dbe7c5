/*
 * Wraps the Adjust SDK for the game. It starts Adjust, sets and removes session callback
 * parameters, and tracks events with partner parameters. Ad revenue is tracked both as a custom
 * revenue event and as Adjust ad revenue, and IAP revenue as an event with its order id. It also
 * turns an attribution into JSON and tells organic installs apart.
 */
package com.unity.melteno;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdMedian;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdjust {
    // Placeholder event tokens; the app's Adjust dashboard gives the real ones.
    private static final String AD_REVENUE_EVENT_TOKEN = "adrevn";
    private static final String IAP_REVENUE_EVENT_TOKEN = "iaprev";

    public static void onCreate(Context context, AdjustConfig config) { Adjust.onCreate(config); }

    public static void addSessionCallbackParameter(String key, String value) { Adjust.addSessionCallbackParameter(key, value); }

    public static void removeSessionCallbackParameter(String key) { Adjust.removeSessionCallbackParameter(key); }

    /**
     * Dividing eCPM by 1000 gives one impression's revenue: eCPM 2.5 is 0.0025. No order id is set
     * for ads.
     */
    public static void onEventAdRevenue(DGAdInfo info) { trackRevenue(AD_REVENUE_EVENT_TOKEN, info.getEcpm() / 1000, info.getCurrency(), null); }

    public static void trackAdRevenue(DGAdInfo info) {
        // MAX-mediated ads are reported with the AppLovin MAX source, and any other mediation as
        // AdMob.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(info.getAdMedian() == DGAdMedian.Max
                ? AdjustConfig.AD_REVENUE_APPLOVIN_MAX : AdjustConfig.AD_REVENUE_ADMOB);
        // Here too revenue is eCPM / 1000 in the ad's own currency.
        adRevenue.setRevenue(info.getEcpm() / 1000, info.getCurrency());
        Adjust.trackAdRevenue(adRevenue);
    }

    public static void onEventIapRevenue(double amount, String currencyCode, String orderId) {
        trackRevenue(IAP_REVENUE_EVENT_TOKEN, amount, currencyCode, orderId);
    }

    private static void trackRevenue(String eventToken, double amount, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(amount, currency);
        // Null for ad revenue; for IAP it is the store order id, such as "GPA.1".
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public static void trackWithPartnerParameters(String eventToken, JSONObject partnerParams) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // Every value is sent as a string through optString. partnerParams must not be null.
        partnerParams.keys().forEachRemaining(key -> event.addPartnerParameter(key, partnerParams.optString(key)));
        Adjust.trackEvent(event);
    }

    public static JSONObject attrToJson(AdjustAttribution attribution) throws JSONException {
        // Fields are put as they are; org.json's put drops a key whose value is null, so missing
        // attribution fields are left out.
        return new JSONObject().put("adid", attribution.adid).put("network", attribution.network)
                .put("campaign", attribution.campaign).put("adgroup", attribution.adgroup).put("creative", attribution.creative)
                .put("trackerName", attribution.trackerName).put("clickLabel", attribution.clickLabel);
    }

    /** No network counts as organic too. */
    public static boolean isOrganic(AdjustAttribution attribution) {
        // The match ignores case, so "organic" and "ORGANIC" count too.
        return TextUtils.isEmpty(attribution.network) || "Organic".equalsIgnoreCase(attribution.network);
    }
}

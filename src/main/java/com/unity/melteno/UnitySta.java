/*
 * Bridges analytics to a single listener. Once setListener registers this class with DGAdHandler,
 * ad display, click, hide, reward and paid-revenue callbacks are forwarded. The game's Unity IAP
 * calls arrive as raw JSON, are parsed into purchase and product wrappers, and are passed on. Two
 * values are also kept in the "UnitySta" shared preferences: today's app-open count and the
 * running ad revenue total. Both are updated even when no listener is set; only the notification
 * is skipped.
 */
package com.unity.melteno;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.common.AppContext;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.listener.DGAdRevenueListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.googlead.common.utils.DGAdUtil;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unity.iap.UnityPurchase;
import com.melteno.unity.iap.UnitySkuDetails;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Keeps the daily open count and total ad revenue; ad and IAP events go to one listener. */
public class UnitySta implements DGAdManagerListener, DGAdRevenueListener {
    public interface Listener {
        void onAdImpression(DGAdInfo info);

        void onAdDidClick(DGAdInfo info);

        void onAdDidDismiss(DGAdInfo info);

        void onAdRewarded(DGAdInfo info);

        void onRevenuePaid(DGAdInfo info);

        void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails);

        void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails);

        void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String extra);
    }

    /**
     * The one instance DGAdHandler calls back; it forwards every event to the static listener.
     */
    private static final UnitySta sInstance = new UnitySta();
    private static Listener sListener;

    /**
     * Opened through AppContext, which must have a context before any counter is read or written.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("UnitySta", Context.MODE_PRIVATE);
    }

    /** Also registers UnitySta with DGAdHandler for ad events and paid revenue. */
    public static void setListener(Listener listener) {
        sListener = listener;
        // Ad events reach UnitySta only after the first setListener call, because registration
        // happens here.
        DGAdHandler.INSTANCE.setAdManagerListener(sInstance);
        DGAdHandler.INSTANCE.setAdRevenueListener(sInstance);
    }

    public static void onAppOpen() {
        Calendar now = Calendar.getInstance();
        // The day key is year × 1000 + day of year. It is unique per day because the day of year
        // never exceeds 366.
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        // On the same day the count goes up by one. On a new day, or on the first run (stored day
        // 0), it resets to 1.
        int times = prefs().getInt("open_day", 0) == today ? getAppOpenTimesDaily() + 1 : 1;
        // Both keys are written in one edit, applied asynchronously.
        prefs().edit().putInt("open_day", today).putInt("open_times", times).apply();
    }

    /**
     * Returns 0 before the first onAppOpen.
     */
    public static int getAppOpenTimesDaily() { return prefs().getInt("open_times", 0); }

    public static String getCountryCode() { return DGAdUtil.getCountryCode(AppContext.getContext()); }

    /** The revenue of all paid ads so far, ecpm / 1000 each. */
    public static String getAdRevenue() { return prefs().getString("ad_revenue", "0"); }

    /** Called by the game's Unity IAP with Google's SkuDetails / Purchase JSON; bad JSON gives null. */
    public static void onIapStartPurchase(String sku, String skuDetailsJson) {
        // The listener must cope with null details whenever the JSON cannot be parsed.
        if (sListener != null) sListener.onIapStartPurchase(sku, parse(() -> new UnitySkuDetails(skuDetailsJson)));
    }

    public static void onIapPurchased(String purchaseJson, String skuDetailsJson) {
        if (sListener != null) {
            // The purchase and the details are parsed separately, so one can be null while the
            // other is not.
            sListener.onIapPurchased(parse(() -> new UnityPurchase(purchaseJson)), parse(() -> new UnitySkuDetails(skuDetailsJson)));
        }
    }

    public static void onIabPurchaseFailed(String sku, String skuDetailsJson, String extra) {
        if (sListener != null) sListener.onIabPurchaseFailed(sku, parse(() -> new UnitySkuDetails(skuDetailsJson)), extra);
    }

    /**
     * Any exception from the parser, checked or not, becomes null, so a bad payload never stops
     * the event from reaching the listener.
     */
    private static <T> T parse(Callable<T> parser) {
        try {
            return parser.call();
        } catch (Exception e) {
            return null;
        }
    }

    @Override public void onAdDisplayed(DGAdInfo info) { if (sListener != null) sListener.onAdImpression(info); }

    @Override public void onAdClicked(DGAdInfo info) { if (sListener != null) sListener.onAdDidClick(info); }

    @Override public void onAdHidden(DGAdInfo info) { if (sListener != null) sListener.onAdDidDismiss(info); }

    /**
     * Only the ad info is passed on; the reward itself is dropped.
     */
    @Override public void onUserRewarded(DGAdInfo info, DGAdReward reward) { if (sListener != null) sListener.onAdRewarded(info); }

    @Override
    public void onAdRevenuePaid(DGAdInfo info) {
        // BigDecimal keeps the sum exact. movePointLeft(3) is eCPM / 1000, so eCPM 2.5 turns the
        // stored "0" into "0.0025".
        BigDecimal total = new BigDecimal(getAdRevenue()).add(BigDecimal.valueOf(info.getEcpm()).movePointLeft(3));
        // toPlainString avoids exponent notation, so the stored string parses back cleanly on the
        // next call.
        prefs().edit().putString("ad_revenue", total.toPlainString()).apply();
        // The total is saved before the listener runs, so getAdRevenue inside the callback already
        // includes this ad.
        if (sListener != null) sListener.onRevenuePaid(info);
    }
}

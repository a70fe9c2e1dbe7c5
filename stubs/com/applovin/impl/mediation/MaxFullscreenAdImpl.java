// Stand-in for the AppLovin MAX SDK's full-screen ad: a load fills at once, showAd plays the ad to its end.
package com.applovin.impl.mediation;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class MaxFullscreenAdImpl {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Activity activity;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdImpl ad;
    private boolean ready = false;

    protected MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        MaxAdImpl.load(adUnitId, format, listener, filled -> {
            ad = filled;
            ready = true;
        });
    }

    /** The network's impression, displayed, revenue, the format's own events, hidden; display failed when not ready. */
    public void showAd() {
        MaxAdImpl shown = ad;
        boolean wasReady = ready;
        ready = false;
        MaxAdImpl.MAIN.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(shown, new MaxAdImpl.Error(-24, "Ad not ready", null));
                return;
            }
            shown.showNetworkAd(activity);
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            onPlayed(shown);
            listener.onAdHidden(shown);
        });
    }

    protected void onPlayed(MaxAdImpl shown) {
    }
}

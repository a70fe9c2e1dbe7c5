// Stand-in for the AppLovin MAX SDK's filled ad (no network traffic); tests set which network fills the next loads.
package com.applovin.impl.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.function.Consumer;

public class MaxAdImpl implements MaxAd {
    /** Mediated network that fills the next loads ("AppLovin", "AdMob", "Google Ad Manager"...); null: no fill. */
    public static String fillNetwork = "AppLovin";
    /** Waterfall test name of a failed load; null: the failure carries no waterfall. */
    public static String failTestName = null;
    /** MAX's revenue of a fill's impression, in USD. */
    public static double revenue = 0.001;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName = fillNetwork;
    private final double fillRevenue = revenue;
    private final InterstitialAd networkAd;

    private MaxAdImpl(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        networkAd = "AdMob".equals(networkName) ? new InterstitialAd()
                : "Google Ad Manager".equals(networkName) ? new AdManagerInterstitialAd() : null;
    }

    /** Loads on the main thread: a fill by the current network, or a no-fill failure. */
    public static void load(String adUnitId, MaxAdFormat format, MaxAdListener listener, Consumer<MaxAdImpl> onFill) {
        MAIN.post(() -> {
            if (fillNetwork == null) {
                listener.onAdLoadFailed(adUnitId, new Error(204, "No Fill", failTestName));
                return;
            }
            MaxAdImpl ad = new MaxAdImpl(adUnitId, format);
            onFill.accept(ad);
            listener.onAdLoaded(ad);
        });
    }

    /** The mediated network's own ad: the Google interstitial of an AdMob or Google Ad Manager fill, else null. */
    public Object getNetworkAd() {
        return networkAd;
    }

    void showNetworkAd(Activity activity) {
        if (networkAd != null) networkAd.show(activity);
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String getNetworkPlacement() {
        return networkName + "/" + adUnitId;
    }

    @Override
    public double getRevenue() {
        return fillRevenue;
    }

    static class Error implements MaxError {
        private final int code;
        private final String message;
        private final String testName;

        Error(int code, String message, String testName) {
            this.code = code;
            this.message = message;
            this.testName = testName;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return testName == null ? null : () -> testName;
        }
    }
}

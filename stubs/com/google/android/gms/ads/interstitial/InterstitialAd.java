// Stand-in for Google Mobile Ads' interstitial (no network traffic): a load fills at once, show plays it and reports its paid value.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    /** Paid value, in micros, of the ads filled from now on (set by tests). */
    public static long paidValueMicros = 0;

    private final AdValue paidValue = new AdValue("USD", paidValueMicros);
    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        fill(adUnitId, callback, new InterstitialAd());
    }

    protected static <T extends InterstitialAd> void fill(String adUnitId, AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request"));
            else callback.onAdLoaded(ad);
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** Shown, paid, then dismissed. */
    public void show(Activity activity) {
        if (contentCallback != null) contentCallback.onAdShowedFullScreenContent();
        if (paidEventListener != null) paidEventListener.onPaidEvent(paidValue);
        if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
    }
}

/*
 * Wraps one Google Mobile Ads interstitial and reports each lifecycle step to a single Listener.
 * The platform chooses between the Ad Manager and the Admob load path. A successful load creates a
 * transaction id, records ad info at the configured price in USD and arms a one-hour expiry on the
 * main looper; showing or invalidating disarms it. When Google reports the paid value, the info is
 * rebuilt from that value and the listener is told. The rewarded subclass reuses the paid
 * listener, content callback and shared onLoaded, and overrides only loadAd and show.
 */
package com.melteno.tactic.owl.base.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.melteno.tactic.owl.base.util.DGAdUtils;

import java.util.Map;
import java.util.UUID;

/**
 * One self-managed Admob or Google Ad Manager interstitial; its eCPM is its price until it is paid.
 */
public class DGAdInterstitialAdapter extends DGAdAdapter {
    public interface Listener {
        void onInterstitialStartLoad();

        void onInterstitialLoaded(DGAdInterstitialAdapter adapter);

        void onInterstitialFailed(DGAdInterstitialAdapter adapter, DGAdErrorCode error);

        void onInterstitialShown(DGAdInterstitialAdapter adapter);

        void onInterstitialClicked(DGAdInterstitialAdapter adapter);

        void onLeaveApplication(DGAdInterstitialAdapter adapter);

        void onInterstitialDismissed(DGAdInterstitialAdapter adapter);

        void onInterstitialExpired(DGAdInterstitialAdapter adapter);

        void onRevenuePaid(DGAdInterstitialAdapter adapter);
    }

    /** A loaded Google interstitial expires after an hour. */
    public static final long EXPIRE_MILLIS = 3600 * 1000;

    /**
     * Also passed as both unit id arguments of every DGAdInfo this adapter builds.
     */
    protected final String mUnitId;
    protected final Listener mListener;
    /**
     * Bound to the main looper, so the expiry runs on the UI thread whichever thread loaded the
     * ad.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once per adapter, so removeCallbacks in showAd and invalidate match this exact
     * instance.
     */
    private final Runnable mExpire;
    /** Set on the loaded Google ad: its paid value becomes this adapter's revenue. */
    protected final OnPaidEventListener mPaidListener;
    protected final FullScreenContentCallback mContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            mListener.onInterstitialShown(DGAdInterstitialAdapter.this);
        }

        @Override
        public void onAdClicked() {
            mListener.onInterstitialClicked(DGAdInterstitialAdapter.this);
            // A click also counts as leaving the app: the listener hears clicked first, then
            // leave-application.
            mListener.onLeaveApplication(DGAdInterstitialAdapter.this);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            mListener.onInterstitialDismissed(DGAdInterstitialAdapter.this);
        }
    };
    /**
     * Also holds the Ad Manager ad, which the Ad Manager load callback passes in through the
     * InterstitialAd overload of onLoaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Null until the first load, and replaced on each load.
     */
    private String mTransactionId;
    private DGAdInfo mAdInfo;

    public DGAdInterstitialAdapter(String platformId, Map<String, Object> options, DGAdType adType, Listener listener) {
        // The options map must hold platform, grade, price and subs of these types; a missing
        // price or subs fails unboxing with a NullPointerException.
        super(platformId, (DGAdPlatform) options.get("platform"), adType, (DGAdGrade) options.get("grade"),
                (Double) options.get("price"), (Boolean) options.get("subs"));
        mUnitId = (String) options.get("unit_id");
        mListener = listener;
        // The lambda's this is the adapter, and it calls the listener argument directly.
        mExpire = () -> listener.onInterstitialExpired(this);
        mPaidListener = adValue -> {
            // Micros are divided by 1000 to get a per-thousand figure: 2500 micros for one
            // impression gives 2.5. The current transaction id goes with it.
            mAdInfo = buildInfo(adValue.getValueMicros() / 1000.0d, adValue.getCurrencyCode());
            listener.onRevenuePaid(this);
        };
    }

    public DGAdInfo getAdInfo() {
        return mAdInfo;
    }

    private DGAdInfo buildInfo(double ecpm, String currency) {
        return new DGAdInfo(getAdType(), getPlatform(), DGAdMedian.Self, mUnitId, mUnitId, ecpm, currency,
                getPlatform().name(), mTransactionId, null);
    }

    @Override
    public void loadAd(Activity activity) {
        // Reported before the request is sent, on both platform paths.
        mListener.onInterstitialStartLoad();
        // Ad Manager units use the Ad Manager request and loader; every other platform goes
        // through the Admob InterstitialAd path.
        if (getPlatform() == DGAdPlatform.GoogleAdManager) {
            AdManagerInterstitialAd.load(activity, mUnitId, new AdManagerAdRequest.Builder().build(), new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(AdManagerInterstitialAd ad) {
                    onLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Every load error is reported as NO_FILL; Google's own error is not passed
                    // on.
                    mListener.onInterstitialFailed(DGAdInterstitialAdapter.this, DGAdErrorCode.NO_FILL);
                }
            });
        } else {
            InterstitialAd.load(activity, mUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    onLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    mListener.onInterstitialFailed(DGAdInterstitialAdapter.this, DGAdErrorCode.NO_FILL);
                }
            });
        }
    }

    /**
     * Callbacks are attached before the listener hears of the load, so a show started from
     * onInterstitialLoaded already has them.
     */
    private void onLoaded(InterstitialAd ad) {
        mInterstitialAd = ad;
        ad.setOnPaidEventListener(mPaidListener);
        ad.setFullScreenContentCallback(mContentCallback);
        onLoaded();
    }

    /** The Google ad has loaded: a new transaction, priced until paid, that expires. */
    protected void onLoaded() {
        // A fresh UUID per load, so the info and revenue of separate loads can be told apart.
        mTransactionId = UUID.randomUUID().toString();
        // Until a paid event arrives, the configured price stands in as the eCPM, in USD.
        mAdInfo = buildInfo(getPrice(), "USD");
        // A second load before a show posts a second expiry; removeCallbacks later clears both,
        // since it matches the runnable.
        mHandler.postDelayed(mExpire, EXPIRE_MILLIS);
        // The listener is called last, after the info and the expiry are in place.
        mListener.onInterstitialLoaded(this);
    }

    @Override
    public void showAd() {
        // The expiry is disarmed before showing, so a shown ad never later reports as expired.
        mHandler.removeCallbacks(mExpire);
        // The ad shows on the activity DGAdUtils returns now, which need not be the one it was
        // loaded with.
        show(DGAdUtils.getActivity());
    }

    protected void show(Activity activity) {
        // Throws a NullPointerException if called before a load or after invalidate.
        mInterstitialAd.show(activity);
    }

    @Override
    public void invalidate() {
        mHandler.removeCallbacks(mExpire);
        // Drops the Google ad reference; the base class then marks the adapter invalidated.
        mInterstitialAd = null;
        super.invalidate();
    }
}

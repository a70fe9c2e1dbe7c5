/*
 * The rewarded counterpart of the interstitial adapter. It reuses the parent's paid listener,
 * content callback, transaction id, priced info and expiry through the shared onLoaded. It loads
 * through RewardedAd for both platforms and shows with a reward callback that reports the earned
 * item to the listener.
 */
package com.melteno.tactic.owl.base.adapter;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;

import java.util.Map;

/**
 * One self-managed Admob or Google Ad Manager rewarded ad; it reports as the interstitial adapter
 * does, and the user's reward besides.
 */
public class DGAdRewardedVideoAdapter extends DGAdInterstitialAdapter {
    /**
     * The constructor accepts only this subinterface, which is why the cast in show always holds.
     */
    public interface Listener extends DGAdInterstitialAdapter.Listener {
        void onUserRewarded(DGAdRewardedVideoAdapter adapter, DGAdReward reward);
    }

    /**
     * The parent's interstitial field stays null here; this adapter's own show override uses this
     * field instead.
     */
    private RewardedAd mRewardedAd;

    public DGAdRewardedVideoAdapter(String platformId, Map<String, Object> options, DGAdType adType, Listener listener) {
        super(platformId, options, adType, listener);
    }

    @Override
    public void loadAd(Activity activity) {
        mListener.onInterstitialStartLoad();
        // AdManagerAdRequest is an AdRequest, so one RewardedAd.load serves both platforms and
        // only the request differs.
        AdRequest request = getPlatform() == DGAdPlatform.GoogleAdManager
                ? new AdManagerAdRequest.Builder().build() : new AdRequest.Builder().build();
        RewardedAd.load(activity, mUnitId, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                mRewardedAd = ad;
                ad.setOnPaidEventListener(mPaidListener);
                ad.setFullScreenContentCallback(mContentCallback);
                // Runs the same shared bookkeeping as the interstitial path: new transaction,
                // priced info, armed expiry, then the loaded callback.
                onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // As with interstitials, every load error becomes NO_FILL.
                mListener.onInterstitialFailed(DGAdRewardedVideoAdapter.this, DGAdErrorCode.NO_FILL);
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // The reward item's type becomes the DGAdReward label and its amount is copied as given.
        mRewardedAd.show(activity, item -> ((Listener) mListener).onUserRewarded(this,
                new DGAdReward(item.getType(), item.getAmount())));
    }
}

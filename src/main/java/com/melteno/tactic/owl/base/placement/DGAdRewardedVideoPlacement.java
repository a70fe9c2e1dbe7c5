/*
 * Turns the interstitial placement into a rewarded-video one. Adapters built for its self-managed
 * platforms are rewarded adapters, and an optional MAX rewarded ad is created here. Both paths
 * report load start, video start, completion and reward to the placement listener, and MAX events
 * are turned into DGAdInfo by info.
 */
package com.melteno.tactic.owl.base.placement;

import android.text.TextUtils;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.adapter.DGAdInterstitialAdapter;
import com.melteno.tactic.owl.base.adapter.DGAdRewardedVideoAdapter;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheMgr;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.max.DGAdMaxAd;
import com.melteno.tactic.owl.base.max.DGAdMaxRewarded;
import com.melteno.tactic.owl.base.util.DGAdInfoBuilder;

/**
 * The interstitial placement's two load paths, with self-managed rewarded adapters and a MAX
 * rewarded ad.
 */
public class DGAdRewardedVideoPlacement extends DGAdInterstitialPlacement
        implements DGAdMaxRewarded.Listener, DGAdRewardedVideoAdapter.Listener {

    public DGAdRewardedVideoPlacement(String placement, String maxUnitId, String amazonUnitId, DGAdPlacementListener listener) {
        // The MAX unit id is passed on as null, so it is used only by the rewarded ad built below.
        super(placement, null, amazonUnitId, false, listener);
        // A null or empty unit id means no MAX rewarded ad is made here.
        if (!TextUtils.isEmpty(maxUnitId)) {
            maxAd = new DGAdMaxRewarded(maxUnitId, getPlacementData().getOption().getSubsDiscount(), this);
        }
        // Cache requests follow the reward request round count.
        getCacheMgr().setRequestRounds(DGAdCacheMgr.getRewardRequestRounds());
    }

    @Override
    public DGAdAdapter buildAdapter(String platformId) {
        // Each platform gets a rewarded adapter whose callbacks come back to this placement as its
        // Listener.
        return new DGAdRewardedVideoAdapter(platformId, getPlatformInfo(platformId), getAdtype(), this);
    }

    @Override
    public void onInterstitialStartLoad() {
        // The load is reported as a rewarded video from the self-managed path, tagged "Self".
        if (mListener != null) mListener.onAdStartLoad(DGAdType.RewardedVideo, "Self");
    }

    @Override
    public void onInterstitialShown(DGAdInterstitialAdapter adapter) {
        // The parent's handling runs first, then the listener hears that the video started, with
        // the adapter's info.
        super.onInterstitialShown(adapter);
        if (mListener != null) mListener.onRewardedVideoStarted(this, adapter.getAdInfo());
    }

    @Override
    public void onUserRewarded(DGAdRewardedVideoAdapter adapter, DGAdReward reward) {
        if (mListener == null) return;
        // Completion is reported before the reward, so the listener sees the play end first.
        mListener.onRewardedVideoPlayCompleted(this, adapter.getAdInfo());
        mListener.onUserRewarded(this, adapter.getAdInfo(), reward);
    }

    private DGAdInfo info(DGAdMaxAd ad) {
        // A revenue value of 0 makes the builder use MAX's own revenue, so 0.0025 per impression
        // becomes eCPM 2.5, in USD, from source Max.
        return DGAdInfoBuilder.build(ad.getMaxAd(), getToken(), ad.getTransactionId(), 0.0d, "USD", "Max");
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError maxError) {
        MaxAdWaterfallInfo waterfall = maxError.getWaterfall();
        // With no waterfall the A/B test listener gets null. Otherwise it gets a rewarded-video
        // info built from the test name and unit id.
        DGAdHandler.INSTANCE.getAdABTestListener().onABTestCallback(
                waterfall == null ? null : DGAdInfoBuilder.build(waterfall.getTestName(), unitId, DGAdType.RewardedVideo));
    }

    @Override
    public void onRewardedVideoStarted(DGAdMaxAd ad) {
        if (mListener != null) mListener.onRewardedVideoStarted(this, info(ad));
    }

    @Override
    public void onRewardedVideoCompleted(DGAdMaxAd ad) {
        if (mListener != null) mListener.onRewardedVideoPlayCompleted(this, info(ad));
    }

    @Override
    public void onUserRewarded(DGAdMaxAd ad, DGAdReward reward) {
        // On the MAX path, completion and reward arrive as separate callbacks, so each is
        // forwarded alone.
        if (mListener != null) mListener.onUserRewarded(this, info(ad), reward);
    }
}

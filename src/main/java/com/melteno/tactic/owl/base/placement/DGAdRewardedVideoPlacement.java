package com.melteno.tactic.owl.base.placement;

import android.text.TextUtils;

import com.applovin.mediation.MaxError;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheDataBase;
import com.melteno.tactic.owl.base.internal.DGAdCacheMgr;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.max.DGAdMaxAd;
import com.melteno.tactic.owl.base.max.DGAdMaxRewarded;
import com.melteno.tactic.owl.base.util.DGAdInfoBuilder;

/**
 * Rewarded video placement. Its ads come from MAX alone: there is no self-managed rewarded adapter.
 */
public class DGAdRewardedVideoPlacement extends DGAdPlacement implements DGAdMaxRewarded.Listener {

    public DGAdRewardedVideoPlacement(String placement, String maxUnitId, String amazonUnitId, DGAdPlacementListener listener) {
        super(placement, listener);
        // Amazon bidding needs the Amazon ad SDK's bid request, which this build does not carry.
        DGAdLog.d("DGAdRewardedVideoPlacement %s amazon:%s", placement, amazonUnitId);
        if (!TextUtils.isEmpty(maxUnitId)) {
            maxAd = new DGAdMaxRewarded(maxUnitId, getPlacementData().getOption().getSubsDiscount(), this);
        }
        if (getCacheMgrEx() != null) {
            getCacheMgrEx().setRequestRounds(DGAdCacheMgr.getRewardRequestRounds());
        }
    }

    private void showAdapter(DGAdAdapter adapter) {
        if (adapter == null || adapter.isInvalidated()) {
            DGAdHandler.INSTANCE.onException("DGAdRewardedVideoPlacement showAdapter:" + (adapter == null ? null : adapter.getPlatform()));
            return;
        }
        setCurrentAdapter(adapter);
        adapter.showAd();
    }

    @Override
    public void show() {
        super.show();
        showAdapter(popCache());
    }

    @Override
    public void showWithPlatforms(long platforms) {
        super.showWithPlatforms(platforms);
        showAdapter(popCache(platforms));
    }

    @Override
    public DGAdAdapter buildAdapter(String platformId) {
        return null;
    }

    private DGAdInfo info(DGAdMaxAd ad, String transactionId) {
        return DGAdInfoBuilder.build(ad.getMaxAd(), getToken(), transactionId, 0.0d, "USD", "Max");
    }

    @Override
    public void onAdStartLoad(DGAdType type) {
        if (mListener != null) mListener.onAdStartLoad(type, "Max");
    }

    @Override
    public void onAdLoaded(DGAdMaxAd ad) {
        DGAdCacheDataBase.getInstance().pushCache(ad.getAdapter());
        DGAdInfo info = info(ad, null);
        if (mListener != null) mListener.onPlacementLoaded(this, info);
        DGAdHandler.INSTANCE.getAdABTestListener().onABTestCallback(info);
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
        com.applovin.mediation.MaxAdWaterfallInfo waterfall = error.getWaterfall();
        DGAdHandler.INSTANCE.getAdABTestListener().onABTestCallback(
                waterfall == null ? null : DGAdInfoBuilder.build(waterfall.getTestName(), unitId, DGAdType.RewardedVideo));
    }

    @Override
    public void onAdDisplayed(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementDisplayed(this, info(ad, ad.getTransactionId()));
    }

    @Override
    public void onRewardedVideoStarted(DGAdMaxAd ad) {
        if (mListener != null) mListener.onRewardedVideoStarted(this, info(ad, ad.getTransactionId()));
    }

    @Override
    public void onRewardedVideoCompleted(DGAdMaxAd ad) {
        if (mListener != null) mListener.onRewardedVideoPlayCompleted(this, info(ad, ad.getTransactionId()));
    }

    @Override
    public void onUserRewarded(DGAdMaxAd ad, DGAdReward reward) {
        if (mListener != null) mListener.onUserRewarded(this, info(ad, ad.getTransactionId()), reward);
    }

    @Override
    public void onAdClicked(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementClicked(this, info(ad, ad.getTransactionId()));
    }

    @Override
    public void onAdHidden(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementHidden(this, info(ad, ad.getTransactionId()));
        setCurrentAdapter(null);
    }

    @Override
    public void onAdDisplayFailed(DGAdMaxAd ad, MaxError error) {
        if (mListener != null) mListener.onPlacementDisplayFailed(this, info(ad, ad.getTransactionId()));
        setCurrentAdapter(null);
    }

    @Override
    public void onRevenuePaid(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementRevenuePaid(this, info(ad, ad.getTransactionId()));
    }
}

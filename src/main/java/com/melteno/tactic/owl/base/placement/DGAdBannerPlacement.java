package com.melteno.tactic.owl.base.placement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.DGAdBannerView;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.max.DGAdMaxAd;
import com.melteno.tactic.owl.base.max.DGAdMaxBanner;
import com.melteno.tactic.owl.base.type.DGAdAnchor;
import com.melteno.tactic.owl.base.util.DGAdInfoBuilder;
import com.melteno.tactic.owl.base.util.DGAdUtils;

/**
 * A MAX banner laid over the activity's content, at the top or bottom.
 */
public class DGAdBannerPlacement extends DGAdPlacement implements DGAdMaxAd.Listener {
    private boolean mTop = false;
    private DGAdAnchor mAnchor = DGAdAnchor.Center;
    private DGAdBannerView mBannerView;

    public DGAdBannerPlacement(String placementName, String unitId, String amazonUnitId, String amazonPadUnitId, DGAdPlacementListener listener) {
        super(placementName, listener);
        // Amazon bidding needs the Amazon ad SDK's bid request, which this build does not carry.
        DGAdLog.d("DGAdBannerPlacement %s amazon:%s pad:%s", placementName, amazonUnitId, amazonPadUnitId);
        if (!TextUtils.isEmpty(unitId)) {
            maxAd = new DGAdMaxBanner(unitId, this);
        }
    }

    public void setPosition(boolean isTop, DGAdAnchor anchor) {
        mTop = isTop;
        mAnchor = anchor;
        if (mBannerView != null) mBannerView.setPosition(isTop, anchor);
    }

    @Override
    public void show() {
        Activity activity = DGAdUtils.getActivity();
        if (maxAd == null || activity == null) return;
        mBannerView = ((DGAdMaxBanner) maxAd).getBannerView(activity);
        mBannerView.setPosition(mTop, mAnchor);
        if (mBannerView.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mBannerView);
        }
        mBannerView.setVisibility(View.VISIBLE);
        maxAd.loadAd(activity);
    }

    @Override
    public void hide() {
        if (mBannerView != null) mBannerView.setVisibility(View.GONE);
    }

    @Override
    public DGAdAdapter buildAdapter(String platformId) {
        return null;
    }

    private DGAdInfo info(DGAdMaxAd ad) {
        return DGAdInfoBuilder.build(ad.getMaxAd(), getToken(), ad.getTransactionId(), 0.0d, "USD", "Max");
    }

    @Override
    public void onAdStartLoad(DGAdType type) {
        if (mListener != null) mListener.onAdStartLoad(type, "Max");
    }

    @Override
    public void onAdLoaded(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementLoaded(this, info(ad));
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
        MaxAdWaterfallInfo waterfall = error.getWaterfall();
        if (mListener != null) mListener.onPlacementLoadFailed(this,
                DGAdInfoBuilder.build(waterfall == null ? null : waterfall.getTestName(), unitId, DGAdType.Banner));
    }

    @Override
    public void onAdDisplayed(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementDisplayed(this, info(ad));
    }

    @Override
    public void onAdHidden(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementHidden(this, info(ad));
    }

    @Override
    public void onAdClicked(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementClicked(this, info(ad));
    }

    @Override
    public void onAdDisplayFailed(DGAdMaxAd ad, MaxError error) {
        if (mListener != null) mListener.onPlacementDisplayFailed(this, info(ad));
    }

    @Override
    public void onRevenuePaid(DGAdMaxAd ad) {
        if (mListener != null) mListener.onPlacementRevenuePaid(this, info(ad));
    }
}

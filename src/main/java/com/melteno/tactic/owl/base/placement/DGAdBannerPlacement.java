/*
 * A banner outside the ad cache: the first show builds a MaxAdView inside a DGAdBannerView, adds
 * it to the activity's layout and loads it once; later shows and hides only change visibility.
 * Load, click and revenue callbacks are passed to the listener with a DGAdInfo, and the other MAX
 * callbacks are ignored. buildAdapter gives no adapter, so the cache has nothing to request for
 * this placement.
 */
package com.melteno.tactic.owl.base.placement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.tactic.owl.base.DGAdBannerView;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.type.DGAdAnchor;
import com.melteno.tactic.owl.base.util.DGAdInfoBuilder;
import com.melteno.tactic.owl.base.util.DGAdUtils;

import solitaire.card.classic.bgames.R;

/**
 * A MAX banner, made and loaded when first shown, in the activity's ad parent layout. MAX refreshes it.
 */
public class DGAdBannerPlacement extends DGAdPlacement implements MaxAdViewAdListener, MaxAdRevenueListener {
    private final String mUnitId;
    /**
     * Until setPosition is called the banner uses mTop false and a Center anchor.
     */
    private boolean mTop = false;
    private DGAdAnchor mAnchor = DGAdAnchor.Center;
    private DGAdBannerView mBannerView;

    public DGAdBannerPlacement(String placementName, String unitId, String amazonUnitId, String amazonPadUnitId, DGAdPlacementListener listener) {
        super(placementName, listener);
        mUnitId = unitId;
        // Amazon bidding needs the Amazon ad SDK, which this build does not carry.
    }

    public void setPosition(boolean isTop, DGAdAnchor anchor) {
        mTop = isTop;
        mAnchor = anchor;
        // Applied at once to a built view, and otherwise kept for the first show.
        if (mBannerView != null) mBannerView.setPosition(isTop, anchor);
    }

    @Override
    public void show() {
        Activity activity = DGAdUtils.getActivity();
        // An empty unit id or no current activity makes show do nothing.
        if (TextUtils.isEmpty(mUnitId) || activity == null) return;
        // Only the first show builds and loads the view, so it stays in the activity that was
        // current then.
        if (mBannerView == null) {
            MaxAdView adView = new MaxAdView(mUnitId, activity);
            adView.setListener(this);
            adView.setRevenueListener(this);
            mBannerView = new DGAdBannerView(activity);
            mBannerView.addView(adView);
            mBannerView.setPosition(mTop, mAnchor);
            ((ViewGroup) activity.findViewById(R.id.ad_parent_layout)).addView(mBannerView);
            // Loaded once here; later refreshes are left to MAX.
            adView.loadAd();
        }
        mBannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE keeps the view and its MaxAdView attached for the next show.
        if (mBannerView != null) mBannerView.setVisibility(View.GONE);
    }

    @Override
    public DGAdAdapter buildAdapter(String platformId) {
        // A null adapter makes the cache group skip every platform of this placement.
        return null;
    }

    private DGAdInfo info(MaxAd ad) {
        // Builds the info with the placement's token, a 0.0 price, "USD" and "Max".
        return DGAdInfoBuilder.build(ad, getToken(), null, 0.0d, "USD", "Max");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (mListener != null) mListener.onPlacementLoaded(this, info(ad));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (mListener != null) mListener.onPlacementClicked(this, info(ad));
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (mListener != null) mListener.onPlacementRevenuePaid(this, info(ad));
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
    }

    // MAX's refresh retries a failed banner; a banner has no display or hide to report.
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}

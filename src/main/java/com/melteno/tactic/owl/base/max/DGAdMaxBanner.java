package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.DGAdBannerView;

/**
 * A MAX banner, held in a DGAdBannerView; it shows wherever its view is laid.
 */
public class DGAdMaxBanner extends DGAdMaxAd implements MaxAdViewAdListener {
    private DGAdBannerView mBannerView;
    private MaxAdView mAdView;

    public DGAdMaxBanner(String maxUnitId, Listener listener) {
        super(maxUnitId, DGAdType.Banner, 1, listener);
    }

    public DGAdBannerView getBannerView(Activity activity) {
        if (mBannerView == null) {
            mAdView = new MaxAdView(mUnitId, activity);
            mAdView.setListener(this);
            mAdView.setRevenueListener(this);
            mBannerView = new DGAdBannerView(activity);
            mBannerView.addView(mAdView);
        }
        return mBannerView;
    }

    @Override
    protected void load(Activity activity) {
        getBannerView(activity);
        mAdView.loadAd();
    }

    @Override
    protected void show() {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}

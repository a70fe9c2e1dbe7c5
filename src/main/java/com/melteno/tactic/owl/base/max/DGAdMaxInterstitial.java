/*
 * The interstitial MAX unit: the MaxInterstitialAd is created on the first load, with this object
 * registered as its ad and revenue listener, and reused for every later load.
 */
package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.melteno.googlead.common.model.DGAdType;

public class DGAdMaxInterstitial extends DGAdMaxAd {
    private MaxInterstitialAd mInterstitialAd;

    public DGAdMaxInterstitial(String maxUnitId, String bidUnitId, boolean bid, double subsDiscount, Listener listener) {
        super(maxUnitId, DGAdType.Interstitial, subsDiscount, listener);
        // Amazon bidding needs the Amazon ad SDK, which this build does not carry.
    }

    @Override
    protected void load(Activity activity) {
        // Created once with the first load's activity; later loads reuse it.
        if (mInterstitialAd == null) {
            mInterstitialAd = new MaxInterstitialAd(mUnitId, activity);
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
        }
        mInterstitialAd.loadAd();
    }

    @Override
    protected void show() {
        mInterstitialAd.showAd();
    }
}

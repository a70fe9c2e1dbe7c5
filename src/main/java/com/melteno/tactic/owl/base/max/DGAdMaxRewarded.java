/*
 * The rewarded MAX unit. It gets its MaxRewardedAd on the first load and forwards the SDK's video
 * start, completion and reward callbacks to a Listener that extends the base one.
 */
package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;

public class DGAdMaxRewarded extends DGAdMaxAd implements MaxRewardedAdListener {
    /**
     * Adds the reward callbacks to the base listener.
     */
    public interface Listener extends DGAdMaxAd.Listener {
        void onRewardedVideoStarted(DGAdMaxAd ad);

        void onRewardedVideoCompleted(DGAdMaxAd ad);

        void onUserRewarded(DGAdMaxAd ad, DGAdReward reward);
    }

    private MaxRewardedAd mRewardedAd;

    /**
     * Takes the rewarded Listener, which is why the casts of mListener below hold.
     */
    public DGAdMaxRewarded(String maxUnitId, double subsDiscount, Listener listener) {
        super(maxUnitId, DGAdType.RewardedVideo, subsDiscount, listener);
    }

    @Override
    protected void load(Activity activity) {
        if (mRewardedAd == null) {
            // Fetched on first load with that activity, with this object set as its ad and revenue
            // listener.
            mRewardedAd = MaxRewardedAd.getInstance(mUnitId, activity);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
        }
        mRewardedAd.loadAd();
    }

    @Override
    protected void show() {
        mRewardedAd.showAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        ((Listener) mListener).onRewardedVideoStarted(this);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        ((Listener) mListener).onRewardedVideoCompleted(this);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        ((Listener) mListener).onUserRewarded(this, new DGAdReward(reward.getLabel(), reward.getAmount()));
    }
}

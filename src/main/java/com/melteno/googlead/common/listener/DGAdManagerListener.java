/*
 * Callbacks for SDK initialisation, the load, show, click and hide cycle, and rewarded video
 * progress; every method has an empty default.
 */
package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;

/**
 * Events of the ad manager; a listener overrides the ones it needs.
 */
public interface DGAdManagerListener {
    default void onSdkInitStart(String mediation) {}

    default void onSdkInitComplete(String mediation) {}

    default void onAdStartLoad(DGAdType adType, String unitId) {}

    default void onAdLoaded(DGAdInfo info) {}

    /**
     * A failed load reports only the unit id and a message, with no DGAdInfo.
     */
    default void onAdLoadFailed(String unitId, String message) {}

    default void onAdClicked(DGAdInfo info) {}

    default void onAdDisplayed(DGAdInfo info) {}

    default void onAdHidden(DGAdInfo info) {}

    default void onAdDisplayFailed(DGAdInfo info) {}

    default void onRewardedVideoStarted(DGAdInfo info) {}

    default void onRewardedVideoCompleted(DGAdInfo info) {}

    default void onUserRewarded(DGAdInfo info, DGAdReward reward) {}
}

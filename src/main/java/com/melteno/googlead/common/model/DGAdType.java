/*
 * Lists the ad kinds: interstitial and rewarded video count as full-screen ads, and only rewarded
 * video counts as rewarded.
 */
package com.melteno.googlead.common.model;

public enum DGAdType {
    Banner,
    Interstitial,
    RewardedVideo;

    public boolean isFullScreenAd() {
        return this == Interstitial || this == RewardedVideo;
    }

    public boolean isRewardedAd() {
        return this == RewardedVideo;
    }
}

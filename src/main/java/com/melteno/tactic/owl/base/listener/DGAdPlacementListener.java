/*
 * Callbacks a placement sends to the app for loading, display, clicks, revenue and rewards. Most
 * pass the placement and a DGAdInfo; refresh passes a unit id and a failed refresh passes a
 * message.
 */
package com.melteno.tactic.owl.base.listener;

import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.placement.DGAdPlacement;

public interface DGAdPlacementListener {
    /**
     * The one callback with no placement, keyed by ad type and unit id.
     */
    void onAdStartLoad(DGAdType adType, String unitId);

    void onPlacementRevenuePaid(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementLoaded(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementDidFailToRefresh(DGAdPlacement placement, String message);

    void onPlacementLoadFailed(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementClicked(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementDisplayed(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementRefreshed(DGAdPlacement placement, String unitId);

    void onPlacementHidden(DGAdPlacement placement, DGAdInfo adInfo);

    void onPlacementDisplayFailed(DGAdPlacement placement, DGAdInfo adInfo);

    void onRewardedVideoStarted(DGAdPlacement placement, DGAdInfo adInfo);

    void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo adInfo);

    void onUserRewarded(DGAdPlacement placement, DGAdInfo adInfo, DGAdReward reward);
}

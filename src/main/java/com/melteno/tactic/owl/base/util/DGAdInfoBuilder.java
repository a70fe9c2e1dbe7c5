package com.melteno.tactic.owl.base.util;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;

/**
 * Builds the DGAdInfo of a MAX ad.
 */
public class DGAdInfoBuilder {
    /**
     * Null without an ad. A revenue value of 0 (no Google paid event) gives MAX's own revenue, per thousand.
     */
    public static DGAdInfo build(MaxAd ad, String token, String transactionId, double revenueValue, String revenueCurrency, String revenueSource) {
        if (ad == null) {
            return null;
        }
        MaxAdFormat format = ad.getFormat();
        DGAdType adType = format == MaxAdFormat.INTERSTITIAL ? DGAdType.Interstitial
                : format == MaxAdFormat.REWARDED ? DGAdType.RewardedVideo : DGAdType.Banner;
        double ecpm = revenueValue > 0 ? revenueValue : ad.getRevenue() * 1000;
        return new DGAdInfo(adType, DGAdPlatform.Max, DGAdMedian.Max, ad.getAdUnitId(), ad.getNetworkPlacement(),
                ecpm, revenueCurrency, revenueSource, transactionId, token);
    }

    /**
     * The info of a failed MAX load, carrying the waterfall's test name as its network unit id.
     */
    public static DGAdInfo build(String testName, String unitId, DGAdType adType) {
        return new DGAdInfo(adType, DGAdPlatform.Max, DGAdMedian.Max, unitId, testName, 0, "USD", "Max", null, null);
    }
}

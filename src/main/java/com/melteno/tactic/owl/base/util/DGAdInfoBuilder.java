package com.melteno.tactic.owl.base.util;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;

public class DGAdInfoBuilder {
    /** Null without an ad; with no Google paid value (0), the eCPM is MAX's own. */
    public static DGAdInfo build(MaxAd ad, String token, String transactionId, double revenueValue, String revenueCurrency, String revenueSource) {
        if (ad == null) {
            return null;
        }
        DGAdType adType = ad.getFormat() == MaxAdFormat.INTERSTITIAL ? DGAdType.Interstitial
                : ad.getFormat() == MaxAdFormat.REWARDED ? DGAdType.RewardedVideo : DGAdType.Banner;
        double ecpm = revenueValue > 0 ? revenueValue : ad.getRevenue() * 1000;
        return new DGAdInfo(adType, DGAdPlatform.Max, DGAdMedian.Max, ad.getAdUnitId(), ad.getNetworkPlacement(),
                ecpm, revenueCurrency, revenueSource, transactionId, token);
    }

    /** A failed MAX load; the waterfall's test name is the network unit id. */
    public static DGAdInfo build(String testName, String unitId, DGAdType adType) {
        return new DGAdInfo(adType, DGAdPlatform.Max, DGAdMedian.Max, unitId, testName, 0, "USD", "Max", null, null);
    }
}

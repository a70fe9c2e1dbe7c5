package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;

/**
 * A MAX fill as the cache holds it. Its price is the fill's eCPM times the placement's subs discount.
 */
public class DGAdMaxAdAdapter extends DGAdAdapter {
    private final DGAdMaxAd mMaxAd;
    private final double mFloorEcpm;

    DGAdMaxAdAdapter(DGAdMaxAd maxAd, MaxAd ad, DGAdType adType, double subsDiscount) {
        super("max_" + ad.getAdUnitId(), DGAdPlatform.Max, adType, DGAdGrade.High,
                ad.getRevenue() * 1000 * subsDiscount, false);
        mMaxAd = maxAd;
        mFloorEcpm = ad.getRevenue() * 1000;
    }

    public double getFloorEcpm() {
        return mFloorEcpm;
    }

    @Override
    public void loadAd(Activity activity) {
        mMaxAd.loadAd(activity);
    }

    @Override
    public void showAd() {
        mMaxAd.show();
    }
}

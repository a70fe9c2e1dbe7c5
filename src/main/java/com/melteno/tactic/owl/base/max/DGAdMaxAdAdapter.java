/*
 * Presents a MAX fill as a DGAdAdapter with id "max_" plus the unit id, platform Max and grade
 * High; loading and showing go to the owning DGAdMaxAd.
 */
package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;

/**
 * A MAX fill, priced at its eCPM times the subs discount.
 */
public class DGAdMaxAdAdapter extends DGAdAdapter {
    private final DGAdMaxAd mMaxAd;
    private final MaxAd mAd;

    DGAdMaxAdAdapter(DGAdMaxAd maxAd, MaxAd ad, DGAdType adType, double subsDiscount) {
        super("max_" + ad.getAdUnitId(), DGAdPlatform.Max, adType, DGAdGrade.High,
                ad.getRevenue() * 1000 * subsDiscount, false);
        mMaxAd = maxAd;
        mAd = ad;
    }

    public double getFloorEcpm() {
        // The same eCPM without the subs discount.
        return mAd.getRevenue() * 1000;
    }

    @Override
    public void loadAd(Activity activity) {
        // Goes through the owner so that its loading and validity guards apply.
        mMaxAd.loadAd(activity);
    }

    @Override
    public void showAd() {
        mMaxAd.show();
    }
}

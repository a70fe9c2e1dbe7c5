/*
 * The base of every network ad wrapper. It holds an identity and price fixed at construction, a
 * bid link that DGAdBidRequestMgr sets, and an invalidated flag. Subclasses implement loading and
 * showing, and those that override invalidate call super, as the interstitial adapter does, so the
 * flag still gets set.
 */
package com.melteno.tactic.owl.base.internal;

import android.app.Activity;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.bidding.DGAdBidRequest;

/**
 * One network ad of one platform id. The request manager loads it; the placement shows it.
 */
public abstract class DGAdAdapter {
    private final String mPlatformId;
    private final DGAdPlatform mPlatform;
    private final DGAdType mAdType;
    private final DGAdGrade mGrade;
    /**
     * The cache orders ads by this value, highest first, when inserting them.
     */
    private final double mPrice;
    private final boolean mSubs;
    /**
     * Only ever changes from false to true.
     */
    private boolean mInvalidated = false;
    /**
     * Set by DGAdBidRequestMgr.request, and left in place after the manager removes the bid.
     */
    private DGAdBidRequest mBid;

    protected DGAdAdapter(String platformId, DGAdPlatform platform, DGAdType adType, DGAdGrade grade, double price, boolean subs) {
        mPlatformId = platformId;
        mPlatform = platform;
        mAdType = adType;
        mGrade = grade;
        mPrice = price;
        mSubs = subs;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public DGAdPlatform getPlatform() {
        return mPlatform;
    }

    public DGAdType getAdType() {
        return mAdType;
    }

    public DGAdGrade getGrade() {
        return mGrade;
    }

    public double getPrice() {
        return mPrice;
    }

    public boolean isSubs() {
        return mSubs;
    }

    public DGAdBidRequest getBid() {
        return mBid;
    }

    public void setBid(DGAdBidRequest bid) {
        mBid = bid;
    }

    public abstract void loadAd(Activity activity);

    public abstract void showAd();

    public void invalidate() {
        mInvalidated = true;
    }

    public boolean isInvalidated() {
        return mInvalidated;
    }
}

/*
 * Wraps one MAX ad unit: loadAd applies the guards and calls the subclass's load, and MAX
 * callbacks update the state and pass on to the Listener. Each fill builds a new DGAdMaxAdAdapter
 * with a fresh transaction id. Hiding and display failure drop the adapter and load again, and
 * failed loads retry with a growing delay.
 */
package com.melteno.tactic.owl.base.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.util.DGAdUtils;
import com.melteno.tactic.owl.base.util.Supports;

import java.util.UUID;

/**
 * One MAX ad unit; each fill becomes a DGAdMaxAdAdapter. It loads again once its ad is hidden or
 * fails to display, and after a failed load unless auto retry is disabled.
 */
public abstract class DGAdMaxAd implements MaxAdListener, MaxAdRevenueListener {
    public interface Listener {
        void onAdStartLoad(DGAdType type);

        void onAdLoaded(DGAdMaxAd ad);

        void onAdDisplayed(DGAdMaxAd ad);

        void onAdHidden(DGAdMaxAd ad);

        void onAdClicked(DGAdMaxAd ad);

        void onAdLoadFailed(String unitId, MaxError error);

        void onAdDisplayFailed(DGAdMaxAd ad, MaxError error);

        void onRevenuePaid(DGAdMaxAd ad);
    }

    protected final String mUnitId;
    private final DGAdType mAdType;
    private final double mSubsDiscount;
    protected final Listener mListener;
    private MaxAd mMaxAd;
    private DGAdMaxAdAdapter mAdapter;
    private String mTransactionId;
    /**
     * Stops a second load from starting while one is running; cleared on load and on failure.
     */
    private boolean mLoading = false;
    /**
     * Reset to 0 on each successful load, so the next failure starts again at the short delay.
     */
    private int mRetryAttempt = 0;

    protected DGAdMaxAd(String unitId, DGAdType adType, double subsDiscount, Listener listener) {
        mUnitId = unitId;
        mAdType = adType;
        mSubsDiscount = subsDiscount;
        mListener = listener;
    }

    /** Does nothing while a load runs or the last fill is still valid. */
    public void loadAd(Activity activity) {
        // A retry that finds no activity returns here and posts no further retry, ending the retry
        // chain.
        if (activity == null || mLoading || (mAdapter != null && !mAdapter.isInvalidated())) {
            return;
        }
        mLoading = true;
        mListener.onAdStartLoad(mAdType);
        load(activity);
    }

    protected abstract void load(Activity activity);

    protected abstract void show();

    public DGAdMaxAdAdapter getAdapter() {
        return mAdapter;
    }

    public MaxAd getMaxAd() {
        return mMaxAd;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    private void reload() {
        // Clearing the adapter first is needed, since loadAd refuses while the last fill is still
        // valid.
        mAdapter = null;
        loadAd(DGAdUtils.getActivity());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        mLoading = false;
        mRetryAttempt = 0;
        mMaxAd = ad;
        // A new random id for each fill.
        mTransactionId = UUID.randomUUID().toString();
        mAdapter = new DGAdMaxAdAdapter(this, ad, mAdType, mSubsDiscount);
        mListener.onAdLoaded(this);
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
        mLoading = false;
        mListener.onAdLoadFailed(unitId, error);
        if (!Supports.isDisableAutoRetry()) {
            // The shift doubles the delay per attempt: attempt 1 waits 2000 ms, 2 waits 4000 ms,
            // and from attempt 6 on it stays at 64000 ms.
            long delay = 1000L << Math.min(6, ++mRetryAttempt);
            DGAdHandler.INSTANCE.postInMain(() -> loadAd(DGAdUtils.getActivity()), delay);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        mListener.onAdDisplayed(this);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        mListener.onAdHidden(this);
        reload();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        mListener.onAdClicked(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        mListener.onAdDisplayFailed(this, error);
        reload();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        mListener.onRevenuePaid(this);
    }
}

package com.melteno.tactic.owl.base.internal;

import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;

/**
 * The subs group: one subs ad at a time, asked of the platforms in priority order; a failure
 * moves on to the next priority, and a cached subs ad starts the next cycle at the top.
 */
public class DGAdXCacheGroup extends DGAdCacheGroup {
    private final String[] mPriorities;
    private int mIndex = 0;

    public DGAdXCacheGroup(DGAdPlacementData data, DGAdRequestMgr requestMgr, Listener listener) {
        super(null, requestMgr, listener);
        mPriorities = data.getPriorities();
        setPlacementData(data);
        setDiscardTimeout(data.isSubs());
    }

    @Override
    public String[] getPlatforms() {
        return mPriorities;
    }

    @Override
    protected void requestRound() {
        for (String platformId : mPriorities) {
            if (mRequestMgr.hasRequest(platformId) || DGAdCacheDataBase.getInstance().hasPlatform(platformId)) return;
        }
        if (request(mPriorities[mIndex])) {
            mRounds++;
        } else {
            next();
        }
    }

    private void next() {
        mIndex = (mIndex + 1) % mPriorities.length;
    }

    @Override
    protected void onRequestFailed(DGAdRequest request, DGAdErrorCode code) {
        next();
        super.onRequestFailed(request, code);
    }

    public void onAdapterCached(DGAdAdapter adapter) {
        if (adapter.isSubs()) mIndex = 0;
    }
}

/*
 * A cache group over a placement's bidding platform ids, built as one High-grade strategy around
 * them. Each load registers a pending bid with the bid request manager before the base group loads
 * the adapter. When a request finishes, the base handles it first; then the pending bid is removed
 * and reported as loaded or failed. The bidding flag turns on at the first launch, and nothing
 * here turns it back off.
 */
package com.melteno.tactic.owl.base.bidding;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheGroup;
import com.melteno.tactic.owl.base.internal.DGAdRequest;
import com.melteno.tactic.owl.base.internal.DGAdRequestMgr;
import com.melteno.tactic.owl.base.internal.DGAdStrategy;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;

/**
 * The placement's bidding platforms, requested in rounds like a high grade group; it is bidding
 * from its first launch on.
 */
public class DGAdBidCacheGroup extends DGAdCacheGroup {
    public interface Listener extends DGAdCacheGroup.Listener {
        void onBidRequestLoaded(DGAdBidRequest request);

        void onBidRequestFailed(DGAdBidRequest request, String value);
    }

    private final DGAdBidRequestMgr mBidRequestMgr;
    private final Listener mBidListener;
    private boolean mBidding = false;

    /**
     * Private, so build is the only way in and every group gets its placement data before use.
     */
    private DGAdBidCacheGroup(DGAdStrategy strategy, DGAdRequestMgr requestMgr, DGAdBidRequestMgr bidRequestMgr, Listener listener) {
        super(strategy, requestMgr, listener);
        mBidRequestMgr = bidRequestMgr;
        mBidListener = listener;
    }

    public static DGAdBidCacheGroup build(DGAdType adType, DGAdPlacementData data, DGAdRequestMgr requestMgr, DGAdBidRequestMgr bidRequestMgr, Listener listener) {
        // Uses an empty int array and the bidding ids; for example, bidding ["5","9"] gives a High
        // strategy over ids 5 and 9.
        DGAdStrategy strategy = new DGAdStrategy(DGAdGrade.High, new int[0], data.getBidding());
        DGAdBidCacheGroup group = new DGAdBidCacheGroup(strategy, requestMgr, bidRequestMgr, listener);
        group.setPlacementData(data);
        return group;
    }

    public boolean isBidding() {
        return mBidding;
    }

    @Override
    public void launch() {
        // Set before super.launch, so anything the launch triggers already sees isBidding as true.
        mBidding = true;
        super.launch();
    }

    @Override
    protected void load(DGAdAdapter adapter) {
        // The bid is registered first, so a load that finishes inside super.load still finds it
        // for removal.
        mBidRequestMgr.request(adapter);
        super.load(adapter);
    }

    @Override
    protected boolean onRequestLoaded(DGAdRequest request) {
        // The base decides about caching before the bid outcome is reported.
        boolean cached = super.onRequestLoaded(request);
        // remove returns null when no bid is pending for this platform id, for example on a second
        // completion, and then nothing is reported.
        DGAdBidRequest bid = mBidRequestMgr.remove(request.getAdapter());
        if (bid != null) mBidListener.onBidRequestLoaded(bid);
        return cached;
    }

    @Override
    protected void onRequestFailed(DGAdRequest request, DGAdErrorCode code) {
        super.onRequestFailed(request, code);
        DGAdBidRequest bid = mBidRequestMgr.remove(request.getAdapter());
        // The error code's enum name is the failure value: NO_FILL is reported as "NO_FILL".
        if (bid != null) mBidListener.onBidRequestFailed(bid, code.name());
    }
}

package com.melteno.tactic.owl.base.bidding;

import com.melteno.tactic.owl.base.internal.DGAdAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The bids of one placement that are waiting for their ad, by platform id.
 */
public class DGAdBidRequestMgr {
    private final Map<String, DGAdBidRequest> mBids = new HashMap<>();

    public void request(DGAdAdapter adapter) {
        DGAdBidRequest bid = new DGAdBidRequest(adapter);
        adapter.setBid(bid);
        mBids.put(adapter.getPlatformId(), bid);
    }

    public DGAdBidRequest remove(DGAdAdapter adapter) {
        return mBids.remove(adapter.getPlatformId());
    }
}

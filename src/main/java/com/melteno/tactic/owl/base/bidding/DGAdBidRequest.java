package com.melteno.tactic.owl.base.bidding;

import com.melteno.tactic.owl.base.internal.DGAdAdapter;

/**
 * The bid of one bidding platform: its ad and its price.
 */
public class DGAdBidRequest {
    private final DGAdAdapter mAdapter;

    public DGAdBidRequest(DGAdAdapter adapter) {
        mAdapter = adapter;
    }

    public DGAdAdapter getAdapter() {
        return mAdapter;
    }

    public double getPrice() {
        return mAdapter.getPrice();
    }
}

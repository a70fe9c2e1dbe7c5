package com.melteno.tactic.owl.base.internal;

/**
 * One load in flight: the adapter and the group that asked for it.
 */
public class DGAdRequest {
    private final DGAdAdapter mAdapter;
    private final DGAdCacheGroup mGroup;
    final Runnable timeout;

    DGAdRequest(DGAdAdapter adapter, DGAdCacheGroup group, Runnable timeout) {
        mAdapter = adapter;
        mGroup = group;
        this.timeout = timeout;
    }

    public DGAdAdapter getAdapter() {
        return mAdapter;
    }

    public DGAdCacheGroup getGroup() {
        return mGroup;
    }
}

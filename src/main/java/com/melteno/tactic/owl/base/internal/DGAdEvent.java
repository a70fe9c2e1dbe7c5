package com.melteno.tactic.owl.base.internal;

import com.melteno.googlead.common.model.DGAdType;

/**
 * An ad that loaded with no request waiting for it; the first placement that takes it caches it.
 */
public class DGAdEvent {
    private final DGAdAdapter mAdapter;

    public DGAdEvent(DGAdAdapter adapter) {
        mAdapter = adapter;
    }

    public DGAdAdapter getAdapter() {
        return mAdapter;
    }

    public DGAdType getAdType() {
        return mAdapter.getAdType();
    }
}

/*
 * Keeps one in-flight load per platform id in mRequests, each with a timeout runnable on the main
 * handler; finish removes the entry and cancels that timeout when the adapter that answers is the
 * one recorded. Loads, failures and timeouts are routed back to the DGAdCacheGroup that asked. A
 * timed-out request is kept in mTimedOut, so that a late load can be dropped or offered to the
 * cache database as a DGAdEvent.
 */
package com.melteno.tactic.owl.base.internal;

import android.os.Handler;
import android.os.Looper;

import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.melteno.tactic.owl.base.util.DGAdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loads of one placement: one request in flight per platform id, each failing with
 * NETWORK_TIMEOUT when no answer comes in time. An Admob load stays pending, and its platform
 * counts as requested, until its fill reaches the placement (removePending) or it fails.
 */
public class DGAdRequestMgr {
    public static final long TIMEOUT_MS = 30_000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A new request for the same id replaces the older entry; the old timeout still fires, but
     * finish ignores it because its adapter no longer matches.
     */
    private final Map<String, DGAdRequest> mRequests = new HashMap<>();
    private final Map<DGAdAdapter, DGAdRequest> mTimedOut = new HashMap<>();
    private final List<DGAdAdapter> mPending = new ArrayList<>();

    public boolean hasRequest(String platformId) {
        if (mRequests.containsKey(platformId)) return true;
        for (DGAdAdapter adapter : mPending) {
            if (adapter.getPlatformId().equals(platformId)) return true;
        }
        return false;
    }

    public void request(DGAdAdapter adapter, DGAdCacheGroup group) {
        DGAdRequest request = new DGAdRequest(adapter, group, () -> onTimeout(adapter));
        mRequests.put(adapter.getPlatformId(), request);
        // Clears a stale late-load record so that it cannot apply to this new load.
        mTimedOut.remove(adapter);
        if (adapter.getPlatform() == DGAdPlatform.Admob) mPending.add(adapter);
        mHandler.postDelayed(request.timeout, TIMEOUT_MS);
        adapter.loadAd(DGAdUtils.getActivity());
    }

    private DGAdRequest finish(DGAdAdapter adapter) {
        DGAdRequest request = mRequests.get(adapter.getPlatformId());
        // The identity check turns callbacks from replaced or already finished requests into null.
        if (request == null || request.getAdapter() != adapter) return null;
        mRequests.remove(adapter.getPlatformId());
        mHandler.removeCallbacks(request.timeout);
        return request;
    }

    public void onAdRequestLoaded(DGAdAdapter adapter) {
        DGAdRequest request = finish(adapter);
        if (request != null) {
            // A cached Admob ad stays pending; one that was not cached is removed so its platform
            // can be requested again.
            if (!request.getGroup().onRequestLoaded(request)) mPending.remove(adapter);
            return;
        }
        // A load after its timeout is offered to the placements, unless its group discards it.
        DGAdRequest late = mTimedOut.remove(adapter);
        // Loads with no waiting request also reach here; if the group discards late loads, or no
        // placement takes the event, the adapter is released.
        if ((late != null && late.getGroup().isDiscardTimeout())
                || !DGAdCacheDataBase.getInstance().dispatch(new DGAdEvent(adapter))) {
            adapter.invalidate();
        }
    }

    public void onAdRequestFailed(DGAdAdapter adapter, DGAdErrorCode code) {
        // A failure clears any late-load record even when no request is waiting.
        mTimedOut.remove(adapter);
        DGAdRequest request = finish(adapter);
        if (request != null) {
            mPending.remove(adapter);
            request.getGroup().onRequestFailed(request, code);
        }
    }

    private void onTimeout(DGAdAdapter adapter) {
        DGAdRequest request = finish(adapter);
        if (request != null) {
            mPending.remove(adapter);
            mTimedOut.put(adapter, request);
            request.getGroup().onRequestFailed(request, DGAdErrorCode.NETWORK_TIMEOUT);
        }
    }

    /**
     * Removes at most the first pending adapter whose platform and price match exactly; returning
     * straight after the removal ends the loop, so the list is not iterated again after it
     * changes.
     */
    public void removePending(DGAdPlatform platform, double price) {
        for (DGAdAdapter adapter : mPending) {
            if (adapter.getPlatform() == platform && adapter.getPrice() == price) {
                mPending.remove(adapter);
                return;
            }
        }
    }
}

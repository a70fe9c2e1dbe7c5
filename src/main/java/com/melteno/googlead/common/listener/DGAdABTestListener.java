package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;

/**
 * Told of each MAX load result for A/B tests; info is null when a failed load has no waterfall.
 */
public interface DGAdABTestListener {
    void onABTestCallback(DGAdInfo info);
}

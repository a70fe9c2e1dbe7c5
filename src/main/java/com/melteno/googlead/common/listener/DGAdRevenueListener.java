/*
 * Receives each paid ad revenue event as a DGAdInfo.
 */
package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;

public interface DGAdRevenueListener {
    void onAdRevenuePaid(DGAdInfo info);
}

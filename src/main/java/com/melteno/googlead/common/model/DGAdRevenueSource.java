/*
 * Enumerates the two ad revenue sources, Admob and Google Ad Manager.
 */
package com.melteno.googlead.common.model;

public enum DGAdRevenueSource {
    Admob,
    GoogleAdManager
}

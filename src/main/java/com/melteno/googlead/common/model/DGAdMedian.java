package com.melteno.googlead.common.model;

/**
 * Which mediation filled an ad: the self-managed adapters or MAX.
 */
public enum DGAdMedian {
    Self,
    Max
}

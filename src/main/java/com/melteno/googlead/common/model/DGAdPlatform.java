package com.melteno.googlead.common.model;

/**
 * Ad networks, each with its own bit so that several can be given as one mask.
 */
public enum DGAdPlatform {
    Admob(1L),
    Facebook(1L << 1),
    GoogleAdManager(1L << 2),
    Max(1L << 3);

    private final long value;

    DGAdPlatform(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}

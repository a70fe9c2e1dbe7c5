package com.melteno.googlead.common.model;

/**
 * Price grades of a placement's strategies, each with its own bit; High sorts first.
 */
public enum DGAdGrade {
    High(1),
    Middle(1 << 1),
    Low(1 << 2);

    private final int value;

    DGAdGrade(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

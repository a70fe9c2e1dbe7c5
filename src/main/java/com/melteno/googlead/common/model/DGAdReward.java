package com.melteno.googlead.common.model;

/**
 * The reward a rewarded ad grants.
 */
public class DGAdReward {
    public final String label;
    public final int amount;

    public DGAdReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}

/*
 * Labels that each select one ThinkingData instance.
 */
package com.melteno.analytics.thinkingdata;

public enum TALabel {
    DEFAULT,
    FIRST_PARTY
}

/*
 * Maps a label name to its shared ThinkingData instance; the name must match a TALabel constant
 * exactly, or valueOf throws.
 */
package com.melteno.analytics.thinkingdata;

import com.melteno.sdk.TA;

public class ThinkingDataImpl implements TA.Impl {
    @Override public ThinkingData getInstance(String label) { return ThinkingData.sharedInstance(TALabel.valueOf(label)); }
}

/*
 * Parses a placement's JSON config once into final fields and arrays. When a subs object is
 * present, it recurses into it with the subs flag set, so a placement and its subs variant share
 * one shape and one API. Absent keys become empty arrays, an empty platforms object or default
 * options rather than nulls, with the one exception of the subs data.
 */
package com.melteno.tactic.owl.base;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.tactic.owl.base.internal.DGAdStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The eCPM config of one placement: "platforms" (id -> platform, price, unit_id), "strategies",
 * "bidding" (ids), "option" {subs_discount} and "subs", which is built the same way with its own
 * "priorities" (ids in request order). A missing config gives empty data.
 */
public class DGAdPlacementData {
    private final boolean mSubs;
    private final JSONObject mPlatforms;
    private final DGAdStrategy[] mStrategies;
    private final String[] mBidding;
    private final String[] mPriorities;
    private final Option mOption;
    private final DGAdPlacementData mSubsData;

    public static class Option {
        private final double mSubsDiscount;

        Option(JSONObject config) {
            // Falls back to 1.0 when the option object or its subs_discount key is missing.
            mSubsDiscount = config == null ? 1.0 : config.optDouble("subs_discount", 1.0);
        }

        public double getSubsDiscount() {
            return mSubsDiscount;
        }
    }

    public DGAdPlacementData(JSONObject config, boolean subs) {
        JSONObject data = config == null ? new JSONObject() : config;
        mSubs = subs;
        JSONObject platforms = data.optJSONObject("platforms");
        mPlatforms = platforms == null ? new JSONObject() : platforms;
        JSONArray strategies = data.optJSONArray("strategies");
        // A missing strategies array gives a zero-length array, never null, so callers can iterate
        // without checks.
        mStrategies = new DGAdStrategy[strategies == null ? 0 : strategies.length()];
        for (int i = 0; i < mStrategies.length; i++) {
            // optJSONObject gives null for an entry that is not an object, and that null goes
            // straight into the DGAdStrategy constructor.
            mStrategies[i] = new DGAdStrategy(strategies.optJSONObject(i));
        }
        mBidding = toStrings(data.optJSONArray("bidding"));
        mPriorities = toStrings(data.optJSONArray("priorities"));
        mOption = new Option(data.optJSONObject("option"));
        JSONObject subsConfig = data.optJSONObject("subs");
        // Null when the config has no subs object; a subs config that holds its own subs would
        // nest one level deeper.
        mSubsData = subsConfig == null ? null : new DGAdPlacementData(subsConfig, true);
    }

    public static String[] toStrings(JSONArray array) {
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < strings.length; i++) {
            // Non-string items are converted to text; for example, the number 12 becomes "12".
            strings[i] = array.optString(i);
        }
        return strings;
    }

    public boolean isSubs() {
        return mSubs;
    }

    public JSONObject getPlatforms() {
        return mPlatforms;
    }

    /**
     * The grade of the strategy that lists the platform; bidding platforms are High.
     */
    public DGAdGrade getGrade(String platformId) {
        // Strategies are scanned in config order and the first match wins: an id listed in
        // strategies 0 and 2 takes the grade of strategy 0. An id listed in no strategy, including
        // an unknown one, falls through to High.
        for (DGAdStrategy strategy : mStrategies) {
            for (String id : strategy.getPlatforms()) {
                if (id.equals(platformId)) return strategy.getGrade();
            }
        }
        return DGAdGrade.High;
    }

    /**
     * Returns the internal array, so a caller's writes change this placement's data.
     */
    public DGAdStrategy[] getStrategies() {
        return mStrategies;
    }

    /**
     * True as soon as the bidding array has at least one id.
     */
    public boolean hasBidding() {
        return mBidding.length > 0;
    }

    public String[] getBidding() {
        return mBidding;
    }

    public String[] getPriorities() {
        return mPriorities;
    }

    public Option getOption() {
        return mOption;
    }

    /**
     * Null when the config had no subs object.
     */
    public DGAdPlacementData getSubs() {
        return mSubsData;
    }
}

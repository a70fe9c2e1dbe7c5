/*
 * Holds one grade's group indexes and platform ids, built directly or parsed from a JSON config
 * object.
 */
package com.melteno.tactic.owl.base.internal;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.tactic.owl.base.DGAdPlacementData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One grade of a placement's eCPM config: {"grade", "goup_indexs", "platforms"}.
 */
public class DGAdStrategy {
    private final DGAdGrade mGrade;
    private final int[] mGroupIndexes;
    private final String[] mPlatforms;

    public DGAdStrategy(DGAdGrade grade, int[] groupIndexes, String[] platforms) {
        mGrade = grade;
        mGroupIndexes = groupIndexes;
        mPlatforms = platforms;
    }

    public DGAdStrategy(JSONObject config) {
        // A missing grade becomes High; a name that is not a DGAdGrade constant makes valueOf
        // throw IllegalArgumentException.
        mGrade = DGAdGrade.valueOf(config.optString("grade", DGAdGrade.High.name()));
        JSONArray indexes = config.optJSONArray("goup_indexs");
        // A missing index array gives an empty array; entries that are not ints read as 0 through
        // optInt.
        mGroupIndexes = new int[indexes == null ? 0 : indexes.length()];
        for (int i = 0; i < mGroupIndexes.length; i++) {
            mGroupIndexes[i] = indexes.optInt(i);
        }
        mPlatforms = DGAdPlacementData.toStrings(config.optJSONArray("platforms"));
    }

    public DGAdGrade getGrade() {
        return mGrade;
    }

    public int[] getGroupIndexes() {
        return mGroupIndexes;
    }

    public String[] getPlatforms() {
        return mPlatforms;
    }
}

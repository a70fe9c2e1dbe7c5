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
    private final int[] mGoupIndexs;
    private final String[] mPlatforms;

    public DGAdStrategy(DGAdGrade grade, int[] goupIndexs, String[] platforms) {
        mGrade = grade;
        mGoupIndexs = goupIndexs;
        mPlatforms = platforms;
    }

    public DGAdStrategy(JSONObject config) {
        mGrade = DGAdGrade.valueOf(config.optString("grade", DGAdGrade.High.name()));
        JSONArray indexs = config.optJSONArray("goup_indexs");
        mGoupIndexs = new int[indexs == null ? 0 : indexs.length()];
        for (int i = 0; i < mGoupIndexs.length; i++) {
            mGoupIndexs[i] = indexs.optInt(i);
        }
        mPlatforms = DGAdPlacementData.toStrings(config.optJSONArray("platforms"));
    }

    public DGAdGrade getGrade() {
        return mGrade;
    }

    public int[] getGoupIndexs() {
        return mGoupIndexs;
    }

    public String[] getPlatforms() {
        return mPlatforms;
    }
}

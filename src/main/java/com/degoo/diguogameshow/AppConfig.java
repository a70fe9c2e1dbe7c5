/*
 * Reads game show switches packaged in the app's resources. The local interstitial flag uses
 * AppContext's context, and the TA rate and per-country switch use the caller's context.
 */
package com.degoo.diguogameshow;

import android.content.Context;

import com.melteno.common.AppContext;

import java.util.Arrays;

import solitaire.card.classic.bgames.R;

/** The game show's settings that ship with the app, in res/values/game_show.xml. */
public class AppConfig {
    public static boolean getIsLocalCBInterstitial() {
        return AppContext.getContext().getResources().getBoolean(R.bool.game_show_local_cb_interstitial);
    }

    public static int getTARate(Context context) { return context.getResources().getInteger(R.integer.game_show_ta_rate); }

    /**
     * A listed country turns TA off; a code missing from game_show_ta_off_countries gives true.
     */
    public static boolean isTAOn(Context context, String countryCode) {
        return !Arrays.asList(context.getResources().getStringArray(R.array.game_show_ta_off_countries)).contains(countryCode);
    }
}

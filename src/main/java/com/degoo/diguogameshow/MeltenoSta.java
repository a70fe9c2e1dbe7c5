package com.degoo.diguogameshow;

import com.melteno.googlead.common.model.DGAdRemoteConfig;

public class MeltenoSta {
    /** The game show's remote switch "ta_on", on when not set. */
    public static boolean isTAOn() { return DGAdRemoteConfig.getInstance().getBoolForKey("ta_on", true); }
}

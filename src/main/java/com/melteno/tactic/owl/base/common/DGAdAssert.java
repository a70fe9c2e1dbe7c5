package com.melteno.tactic.owl.base.common;

import com.melteno.googlead.common.utils.DGAdHandler;

public class DGAdAssert {
    /** A broken state is reported, not thrown, so that a late ad callback cannot crash the game. */
    public static void checkState(boolean state) {
        if (!state) {
            DGAdHandler.INSTANCE.onException("DGAdAssert checkState failed");
        }
    }
}

/*
 * Posts a Runnable to the main thread through DGAdHandler with no delay.
 */
package com.degoo.diguogameshow;

import com.melteno.googlead.common.utils.DGAdHandler;

public class FGHelper {
    public static void runOnUIThread(Runnable action) { DGAdHandler.INSTANCE.postInMain(action, 0); }
}

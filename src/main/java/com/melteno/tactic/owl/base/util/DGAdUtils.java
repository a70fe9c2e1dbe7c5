/*
 * Keeps the game's activity behind a weak reference so it can still be collected, and keeps its
 * application context strongly. Both getters return null until setContext runs.
 */
package com.melteno.tactic.owl.base.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the game's activity (weakly) and its application context.
 */
public class DGAdUtils {
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static Context sContext;

    public static void setContext(Activity activity) {
        sActivity = new WeakReference<>(activity);
        // Only the application context is kept strongly, so no activity is held alive by it.
        sContext = activity.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        return sActivity.get();
    }
}

/*
 * Holds the fixed context, debug and log flags plus a settable exception handler, all read by
 * AppContext through package-private getters.
 */
package com.melteno.common;

import android.content.Context;

import com.melteno.common.handler.ExceptionHandler;

/**
 * Settings of the common library: the application context, the debug and log switches and where
 * exceptions are reported.
 */
public class AppConfig {
    private final Context mContext;
    private final boolean mDebug;
    private final boolean mEnableLog;
    /**
     * Not final, so it can be set after construction; AppContext reads it on each report, so a
     * later set applies to the next exception.
     */
    private ExceptionHandler mExceptionHandler;

    public AppConfig(Context context, boolean isDebug, boolean isEnableLog, String mainActivityClassName) {
        // Keeps the application context rather than the one passed in, so passing an Activity does
        // not keep that Activity alive.
        mContext = context.getApplicationContext();
        mDebug = isDebug;
        mEnableLog = isEnableLog;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    Context getContext() {
        return mContext;
    }

    boolean isDebug() {
        return mDebug;
    }

    boolean isEnableLog() {
        return mEnableLog;
    }

    ExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }
}

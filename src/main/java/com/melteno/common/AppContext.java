/*
 * Process-wide singleton holding the AppConfig passed to onCreate. Its static accessors read that
 * config and give null or false until it is set.
 */
package com.melteno.common;

import android.content.Context;

import com.melteno.common.handler.ExceptionHandler;

/**
 * Holds the AppConfig given at start-up. Uncaught exceptions and reported ones go to the config's
 * ExceptionHandler.
 */
public class AppContext {
    private static final AppContext sInstance = new AppContext();
    private AppConfig mConfig;

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        // Callers that dereference this, such as UserPrefs and Util, need onCreate to have run
        // first.
        return sInstance.mConfig != null ? sInstance.mConfig.getContext() : null;
    }

    private static ExceptionHandler handler() {
        return sInstance.mConfig != null ? sInstance.mConfig.getExceptionHandler() : null;
    }

    /**
     * An exception reported before onCreate, or while no handler is set, is dropped.
     */
    public static void recordException(Throwable throwable) {
        ExceptionHandler handler = handler();
        if (handler != null) {
            handler.onException(throwable);
        }
    }

    public static void setExceptionCustomKey(String key, String value) {
        ExceptionHandler handler = handler();
        if (handler != null) {
            handler.setExceptionCustomKey(key, value);
        }
    }

    public boolean isEnableLog() {
        return mConfig != null && mConfig.isEnableLog();
    }

    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug();
    }

    /**
     * Uncaught exceptions are reported to the handler first, then passed on to the handler that
     * was installed before.
     */
    public void onCreate(AppConfig config) {
        mConfig = config;
        // Captured before the handler is replaced, so each uncaught exception still reaches
        // whatever was installed earlier.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            recordException(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}

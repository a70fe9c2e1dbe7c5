/*
 * Abstract ad manager; GameActivity builds one in onCreate, registers it with DGAdHandler, calls
 * init with the activity, and forwards pause and resume from its lifecycle.
 */
package com.melteno.googlead.common.model;

import android.app.Activity;

/**
 * The ad manager API that the game calls; a tactic fills it.
 */
public abstract class DGAdManager {
    public abstract String getVersion();

    public abstract void init(Activity activity);

    public abstract void disableAd(DGAdType adType);

    public abstract void setBannerPosition(boolean isTop);

    public abstract void hideBanner();

    /**
     * platform and platforms are boxed Longs, so callers may pass null.
     */
    public abstract boolean isAdReady(DGAdType adType, Long platform, Long platforms);

    public abstract int countAd(DGAdType adType, Long platform, Long platforms);

    public abstract void showAd(String token, DGAdType adType, Long platform);

    public abstract void pause();

    public abstract void resume();
}

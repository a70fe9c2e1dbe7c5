/*
 * Two fixed banner sizes: Banner is 320 by 50 and Leader is 728 by 90.
 */
package com.melteno.googlead.common.model;

/**
 * Banner sizes in dp.
 */
public enum DGAdBannerSize {
    Banner(320, 50),
    Leader(728, 90);

    public final int width;
    public final int height;

    DGAdBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * A FrameLayout that places a banner at the top or bottom edge and sizes it from one banner size
 * shared by every instance.
 */
package com.melteno.tactic.owl.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melteno.googlead.common.model.DGAdBannerSize;
import com.melteno.tactic.owl.base.type.DGAdAnchor;

public class DGAdBannerView extends FrameLayout {
    private static DGAdBannerSize sBannerSize = DGAdBannerSize.Banner;

    /**
     * Static, so it only affects later setPosition calls, not views already laid out.
     */
    public static void setBannerSize(DGAdBannerSize bannerSize) {
        sBannerSize = bannerSize;
    }

    public DGAdBannerView(Context context) {
        super(context);
    }

    public void setPosition(boolean isTop, DGAdAnchor anchor) {
        // Sizes are in dp; for example, a width of 300 at density 2.75 gives 825 px, and the int
        // casts truncate any fraction.
        float density = getResources().getDisplayMetrics().density;
        // A Right anchor hugs the right edge; any other anchor centres the banner horizontally.
        int gravity = (isTop ? Gravity.TOP : Gravity.BOTTOM)
                | (anchor == DGAdAnchor.Right ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams((int) (sBannerSize.width * density),
                (int) (sBannerSize.height * density), gravity));
    }
}

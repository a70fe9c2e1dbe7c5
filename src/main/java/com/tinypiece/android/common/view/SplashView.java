/*
 * Draws one drawable across the view's full width, keeping its aspect ratio, with its centre at a
 * chosen fraction of the height. destroyView detaches the view and drops the drawable, and after
 * that onDraw draws nothing.
 */
package com.tinypiece.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class SplashView extends View {
    private Drawable mDrawable;
    private float mYPoint = 0.5f;

    public SplashView(Context context) { super(context); }

    /** Where the drawable's centre is, as a fraction of the height. */
    public void setYPoint(float yPoint) { mYPoint = yPoint; }

    public void setIsFullscreen(boolean isFullscreen) { setSystemUiVisibility(isFullscreen ? SYSTEM_UI_FLAG_FULLSCREEN : 0); }

    public void setBackgroundBitmap(int drawableResId) { mDrawable = getContext().getDrawable(drawableResId); }

    public void destroyView() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        mDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) return;
        // The height follows the width: a 1000×2000 drawable in a 540-wide view is 1080 tall.
        // max(…, 1) avoids a division by zero when the drawable has no intrinsic width.
        int height = getWidth() * mDrawable.getIntrinsicHeight() / Math.max(mDrawable.getIntrinsicWidth(), 1);
        // For a 1920-tall view and yPoint 0.5, top = 960 − 540 = 420. The drawable may run past
        // the top or bottom.
        int top = Math.round(getHeight() * mYPoint - height / 2f);
        mDrawable.setBounds(0, top, getWidth(), top + height);
        mDrawable.draw(canvas);
    }
}

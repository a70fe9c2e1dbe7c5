/*
 * Base activity that, on creation, adds an ad frame to the content view, marks the game show as
 * initialised, and creates the ad manager. The manager is handed to DGAdHandler before its init
 * runs. Pause and resume are passed on to that same manager.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.degoo.diguogameshow.MeltenoGameShow;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.OwlGopherTactic;

import solitaire.card.classic.bgames.R;

public abstract class GameActivity extends Activity {
    protected FrameLayout adParentLayout;
    private DGAdManager mAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adParentLayout = new FrameLayout(this);
        adParentLayout.setId(R.id.ad_parent_layout);
        // The frame is added under android.R.id.content, on top of whatever content view the
        // subclass sets.
        getContentView().addView(adParentLayout);
        MeltenoGameShow.init(this);
        mAdManager = new OwlGopherTactic();
        // Set on DGAdHandler before init, so the handler already holds this manager while init
        // runs.
        DGAdHandler.INSTANCE.setAdManager(mAdManager);
        mAdManager.init(this);
    }

    @Override protected void onPause() { super.onPause(); mAdManager.pause(); }

    @Override protected void onResume() { super.onResume(); mAdManager.resume(); }

    protected ViewGroup getContentView() { return findViewById(android.R.id.content); }

    /**
     * Runs on the UI thread here; subclasses can override it to target another thread.
     */
    protected void runOnRenderThread(Runnable action) { runOnUiThread(action); }
}

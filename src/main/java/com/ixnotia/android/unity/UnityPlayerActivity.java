/*
 * Hosts the Unity player as the game activity. The player is built before the base GameActivity
 * setup, and a splash view covers it until the game reports its first event. Lifecycle, memory,
 * configuration, focus and input callbacks go to the player. Pause and resume happen in
 * onPause/onResume or in onStop/onStart, depending on whether resizable multi-window is allowed.
 * Destroying the activity shuts down the player and then the whole process.
 */
package com.ixnotia.android.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.splashscreen.SplashScreen;

import com.degoo.diguogameshow.FGHelper;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.ixnotia.android.GameActivity;
import com.tinypiece.android.common.view.SplashView;
import com.unity.melteno.UnityGame;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import solitaire.card.classic.bgames.R;

/**
 * Gives GameActivity the player as its content view and maps render-thread work to the UI thread.
 */
public class UnityPlayerActivity extends GameActivity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;
    private SplashView splashView;

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On Android 9 and later, content extends into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        // Called before super.onCreate, as the AndroidX splash screen API expects.
        SplashScreen.installSplashScreen(this);

		// The "unity" extra passes through the overridable hook and is written back into the
		// intent before the player is created.
		final String updatedCommandLineArguments =
            this.updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));

        getIntent().putExtra("unity", updatedCommandLineArguments);

        // The player is created and set as content before super.onCreate, so getContentView
        // already returns it when the base class runs.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        super.onCreate(savedInstanceState);

        // The splash uses the table background, centered vertically at 0.5 and full screen. It is
        // added to adParentLayout after the base setup.
        splashView = new SplashView(this);
        // 设置启动图、渐变动画等..
        splashView.setYPoint(0.5f);
        splashView.setIsFullscreen(true);
        splashView.setBackgroundBitmap(R.drawable.table_bg_normal);

        adParentLayout.addView(splashView);

        UnityGame.addListener(new UnityGame.Listener() {
            @Override
            public void onGameLevelDidChange(int level) {

            }

            @Override
            public void onGameAccountDidChange(String accountId) {

            }

            @Override
            public void onUserLevelDidChange(int level) {

            }

            @Override
            public void onGameEvent(String eventId, String params) {
                // Remove the splash view shortly after the first game event
                DGAdHandler.INSTANCE.postInMain(() -> {
                    // The null check turns every later game event into a no-op once the splash has
                    // been removed 100 ms after the first one.
                    if (splashView != null) {
                        splashView.destroyView();
                        splashView = null;
                    }
                }, 100);
            }
        });
    }

    /**
     * Hook for subclasses to change the Unity command line. Here it returns the arguments
     * unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) { return cmdLine; }

    @Override protected void onStart() {
        super.onStart();
        // With resizable windows, the player resumes in onStart and pauses in onStop, so it keeps
        // running while visible but unfocused. Otherwise onResume and onPause handle it.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.resume();
    }

    // onUnityPlayerUnloaded() and onUnityPlayerQuitted() can be used to show UI and restart the app
    @Override public void onUnityPlayerUnloaded() { moveTaskToBack(true); }

    /**
     * Quitting the player ends this process at once.
     */
    @Override public void onUnityPlayerQuitted() { android.os.Process.killProcess(android.os.Process.myPid()); }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent so the latest one is available to the player
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onDestroy()
    {
        // The player is torn down before the activity, and then System.exit ends the process.
        mUnityPlayer.destroy();
        super.onDestroy();
        System.exit(0);
    }


    @Override protected void onPause()
    {
        super.onPause();

        // Saves the multi-window state that onResume checks later.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // With resizable windows, the player resumes here only when multi-window mode has just
        // turned on. Otherwise onStart has already resumed it.
        if (MultiWindowSupport.getAllowResizableWindow(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;

        mUnityPlayer.resume();
    }

    @Override protected void onStop()
    {
        super.onStop();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running trim level counts as low memory for the player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE key events go straight to the player. Others take normal dispatch, which
        // reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


    @Override
    protected ViewGroup getContentView() {
        return mUnityPlayer;
    }


    @Override
    protected void runOnRenderThread(Runnable action) {
        // Render-thread actions run on the UI thread through FGHelper.
        FGHelper.runOnUIThread(action);
    }
}

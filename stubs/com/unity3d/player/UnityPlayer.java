// Stand-in for Unity's UnityPlayer: records what it is told, logs UnitySendMessage.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Messages to the Unity side, as "gameObject.method:message". */
    public static final List<String> messages = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) { super(context); }

    /**
     * Only logs and records the message, where Unity would call the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(gameObject + "." + method + ":" + message);
    }

    public void resume() { calls.add("resume"); }
    public void pause() { calls.add("pause"); }
    public void newIntent(Intent intent) { calls.add("newIntent"); }
    public void destroy() { calls.add("destroy"); }
    public void lowMemory() { calls.add("lowMemory"); }
    public void configurationChanged(Configuration newConfig) { calls.add("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged " + hasFocus); }
    public boolean injectEvent(InputEvent event) { return calls.add("injectEvent"); }
}

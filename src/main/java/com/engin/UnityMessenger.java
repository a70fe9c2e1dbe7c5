/*
 * Sends a JSON string to Unity's UnityMessenger object, method OnDataDidChange.
 */
package com.engin;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    public static void onDataDidChange(String json) { UnityPlayer.UnitySendMessage("UnityMessenger", "OnDataDidChange", json); }
}

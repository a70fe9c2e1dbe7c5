/*
 * Fans game-state changes (level, account, user level and custom events) out to each registered
 * listener, in the order they were added. The list is copy-on-write, so a listener added during a
 * broadcast misses that call, and iteration never throws on a concurrent change.
 */
package com.unity.melteno;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityGame {
    public interface Listener {
        void onGameLevelDidChange(int level);

        void onGameAccountDidChange(String accountId);

        void onUserLevelDidChange(int level);

        void onGameEvent(String eventId, String params);
    }

    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public static void addListener(Listener listener) { sListeners.add(listener); }

    public static void onGameLevelDidChange(int level) { for (Listener l : sListeners) l.onGameLevelDidChange(level); }

    public static void onGameAccountDidChange(String accountId) { for (Listener l : sListeners) l.onGameAccountDidChange(accountId); }

    public static void onUserLevelDidChange(int level) { for (Listener l : sListeners) l.onUserLevelDidChange(level); }

    public static void onGameEvent(String eventId, String params) { for (Listener l : sListeners) l.onGameEvent(eventId, params); }
}

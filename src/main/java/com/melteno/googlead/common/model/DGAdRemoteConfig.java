package com.melteno.googlead.common.model;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote values for the ad SDK; a key that remote config does not hold gives the caller's default.
 */
public class DGAdRemoteConfig {
    private static final DGAdRemoteConfig sInstance = new DGAdRemoteConfig();

    public static DGAdRemoteConfig getInstance() {
        return sInstance;
    }

    private static FirebaseRemoteConfig config() {
        return FirebaseRemoteConfig.getInstance();
    }

    private static boolean has(String key) {
        return config().getKeysByPrefix(key).contains(key);
    }

    public String getStringForKey(String key, String def) {
        return has(key) ? config().getString(key) : def;
    }

    public int getIntForKey(String key, int def) {
        return has(key) ? (int) config().getLong(key) : def;
    }

    public boolean getBoolForKey(String key, boolean def) {
        return has(key) ? config().getBoolean(key) : def;
    }
}

// Stand-in for Firebase Crashlytics: records what it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();
    public static final List<String> logs = new ArrayList<>();
    public static final Map<String, String> customKeys = new HashMap<>();
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() { return sInstance; }
    public void log(String message) { logs.add(message); }
    public void setCustomKey(String key, String value) { customKeys.put(key, value); }
    /**
     * Only adds to the list, where Crashlytics would store a non-fatal report for upload.
     */
    public void recordException(Throwable throwable) { exceptions.add(throwable); }
}

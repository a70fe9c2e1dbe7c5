// Stand-in for the Adjust v4 SDK: records and logs what it is given.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    public static AdjustConfig config;
    public static String pushToken;
    public static boolean resumed;
    public static final Map<String, String> sessionCallbackParameters = new HashMap<>();
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();

    /**
     * Only keeps the config and logs it, where Adjust would start the SDK and its session
     * tracking.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d("Adjust", "onCreate token=" + adjustConfig.appToken + " secret=" + (adjustConfig.appSecret != null));
    }

    public static void setPushToken(String token, Context context) { pushToken = token; }
    public static void onResume() { resumed = true; }
    public static void onPause() { resumed = false; }
    public static void addSessionCallbackParameter(String key, String value) {
        Log.d("Adjust", "session parameter " + key + "=" + value);
        sessionCallbackParameters.put(key, value);
    }

    public static void removeSessionCallbackParameter(String key) { sessionCallbackParameters.remove(key); }
    public static void trackEvent(AdjustEvent event) { events.add(event); }
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) { adRevenues.add(adRevenue); }
}

// Stand-in for the ThinkingData SDK: records and logs what it would send.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public static final List<JSONObject> sent = new ArrayList<>();
    private static boolean sTrackLog;
    private final String serverUrl;
    private final String distinctId = UUID.randomUUID().toString();
    private String accountId;

    private ThinkingAnalyticsSDK(String serverUrl) { this.serverUrl = serverUrl; }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        Log.d("ThinkingAnalyticsSDK", "sharedInstance " + appId + " " + serverUrl);
        // Each call builds a new instance with its own random distinct id, unlike the ThinkingData
        // SDK, which returns one shared instance per app id.
        return new ThinkingAnalyticsSDK(serverUrl);
    }

    public static void enableTrackLog(boolean enable) { sTrackLog = enable; }
    public String getDistinctId() { return distinctId; }
    public void login(String accountId) { this.accountId = accountId; }
    public void logout() { accountId = null; }
    public void track(String eventName, JSONObject properties) { record("track", eventName, properties); }
    public void user_add(JSONObject properties) { record("user_add", null, properties); }

    private void record(String type, String eventName, JSONObject properties) {
        try {
            JSONObject data = new JSONObject().put("type", type).put("event", eventName).put("account_id", accountId)
                    .put("properties", properties);
            sent.add(data);
            if (sTrackLog) Log.d("ThinkingAnalyticsSDK", "would send to " + serverUrl + ": " + data);
        } catch (JSONException ignored) {
        }
    }
}

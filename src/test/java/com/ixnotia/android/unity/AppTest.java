/*
 * Robolectric tests of the app's analytics and ad wiring. SDK classes expose what they were given,
 * such as Adjust.events, FirebaseAnalytics.events and userProperties, ThinkingAnalyticsSDK.sent
 * and UnityPlayer.messages. Each test starts with the application created, then drives UnityGame,
 * UnitySta, DGAdHandler callbacks, Adjust attribution and the activity lifecycle, and checks what
 * reached each SDK. Static state outlives each application, so reset clears recorded lists,
 * listeners and reflected flags after every test. Private statics are reached through the field
 * helper.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.cocos2d.melteno.template.DDJni;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melteno.analytics.firebase.AnalyticsFirebase;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.melteno.common.AppContext;
import com.melteno.common.UserPrefs;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.*;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.sdk.TA;
import com.tinypiece.android.common.view.SplashView;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Product details as the store sends them: 1990000 micros is 1.99 USD, the amount the purchase
     * tests expect.
     */
    private static final String SKU = "{\"productId\":\"gems\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This aliases the SDK's static list, so clearing it in reset also clears what the SDK
     * recorded.
     */
    private final List<JSONObject> sent = ThinkingAnalyticsSDK.sent;

    // Statics outlive the application that each test starts.
    @After
    public void reset() throws Exception {
        ((List<?>) field(UnityGame.class, "sListeners").get(null)).clear();
        // Clears MeltenoGameShow's private init flag so the next test starts uninitialised.
        field(MeltenoGameShow.class, "sInited").set(null, false);
        // Re-enables interstitials, since a test may have turned them off.
        MeltenoGameShow.setInterstitialEnable(true);
        Adjust.events.clear();
        Adjust.adRevenues.clear();
        Adjust.sessionCallbackParameters.clear();
        Adjust.pushToken = null;
        FirebaseAnalytics.events.clear();
        FirebaseAnalytics.userProperties.clear();
        UnityPlayer.messages.clear();
        sent.clear();
        // Empty defaults undo the ta_on override set in taSwitchOrderAndLogin.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // Restores the US locale after taSwitchOrderAndLogin switches it to China.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void appStart() {
        // Test mode is off for an empty key.
        assertFalse(DDJni.isTestOn(""));
        assertEquals("testapptoken", Adjust.config.appToken);
        // The secret is compared as five longs exactly as configured;
        // adjustSecretNeedsAllFiveParts shows it is dropped when any part is missing.
        assertArrayEquals(new long[]{1, 11111111, 22222222, 33333333, 44444444}, Adjust.config.appSecret);
        assertNotNull(TA.getDistinctId());
        // The ThinkingData distinct id is also set as an Adjust session callback parameter.
        assertEquals(TA.getDistinctId(), Adjust.sessionCallbackParameters.get("ta_distinct_id"));
        assertTrue(TA.isOn(TALabel.DEFAULT.name()));
        // Application start already counted one open, so a further onAppOpen on the same day gives
        // 2.
        assertEquals(1, UnitySta.getAppOpenTimesDaily());
        UnitySta.onAppOpen();
        assertEquals(2, UnitySta.getAppOpenTimesDaily());
        RuntimeException exception = new RuntimeException("crash");
        // An exception recorded through AppContext ends up in Crashlytics' list.
        AppContext.recordException(exception);
        assertTrue(FirebaseCrashlytics.exceptions.contains(exception));
        // setup() runs create, start and resume. Adjust is resumed with the activity and paused
        // with it.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(Adjust.resumed);
        controller.pause();
        assertFalse(Adjust.resumed);
    }

    @Test
    public void mainScreen() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        // The Unity player's first child is the ad parent layout, and the splash is the first view
        // inside it.
        ViewGroup adParentLayout = (ViewGroup) player.getChildAt(0);
        assertTrue(adParentLayout.getChildAt(0) instanceof SplashView);
        // Game events are logged to Firebase under their own event id.
        UnityGame.onGameEvent("start", "");
        assertTrue(FirebaseAnalytics.events.containsKey("start"));
        // The splash is removed exactly 100 ms after startup: it is still there at 99 ms and gone
        // after one more millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(1, adParentLayout.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0, adParentLayout.getChildCount());

        activity.onLowMemory();
        activity.onWindowFocusChanged(false);
        activity.onConfigurationChanged(new Configuration());
        // The touch reaches the player as injectEvent.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        controller.pause();
        // In multi-window mode, the later resume, pause and stop yield just one resume and one
        // pause on the player, for eight calls in all.
        shadowOf(activity).setInMultiWindowMode(true);
        controller.resume().pause().stop();
        assertEquals(Arrays.asList("resume", "lowMemory", "windowFocusChanged false", "configurationChanged",
                "injectEvent", "pause", "resume", "pause"), player.calls);
    }

    @Test
    public void firebaseHooks() throws Exception {
        // The push token given to Adjust is also stored in MeltenoGameShow's preferences under
        // "token".
        assertNotNull(Adjust.pushToken);
        assertEquals(Adjust.pushToken, app.getSharedPreferences("MeltenoGameShow", 0).getString("token", null));
        UnityGame.onGameEvent("tutorial_done", "{}");
        // A game event with no revenue of its own gets revenue "0".
        assertEquals("0", FirebaseAnalytics.events.get("tutorial_done").getString("revenue"));
        AnalyticsFirebase.getInstance().logEvent("shop", new JSONObject().put("revenue", "7"));
        // A revenue the caller supplies is kept as given.
        assertEquals("7", FirebaseAnalytics.events.get("shop").getString("revenue"));
    }

    @Test
    public void attributionFanOut() throws Exception {
        // One attribution change reaches Firebase user properties, MeltenoGameShow's preferences,
        // a Unity message and ThinkingData.
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution("Facebook"));
        assertEquals("Facebook", FirebaseAnalytics.userProperties.get("network"));
        assertEquals("adid1", FirebaseAnalytics.userProperties.get("adjust_id"));
        assertEquals("Facebook", app.getSharedPreferences("MeltenoGameShow", 0).getString("network", null));
        // The Unity message carries the attribution JSON under the key "attribution", with adid
        // first.
        assertTrue(UnityPlayer.messages.get(0).contains("{\"key\":\"attribution\",\"data\":{\"adid\":\"adid1\""));
        TA.track(TALabel.DEFAULT.name(), "any", null);
        // network is a super property, so any later track carries it.
        assertEquals("Facebook", lastSent().getJSONObject("properties").getString("network"));
        // The first-party instance's super properties are private, so reflection reads them.
        Object firstParty = field(ThinkingData.class, "mSuperProperties").get(ThinkingData.sharedInstance(TALabel.FIRST_PARTY));
        assertEquals("adid1", ((JSONObject) firstParty).getString("adjust_id"));
    }

    /**
     * Ready means both enabled and cached, read straight from MeltenoGameShow's private statics.
     */
    private static boolean interstitialReady() throws Exception {
        return (boolean) field(MeltenoGameShow.class, "sInterstitialEnable").get(null)
                && (boolean) field(MeltenoGameShow.class, "sInterstitialCached").get(null);
    }

    @Test
    public void interstitialDecision() throws Exception {
        MeltenoGameShow.init(null);
        MeltenoGameShow.cacheInterstitial();
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution("Organic"));
        // An organic attribution after caching leaves interstitials not ready.
        assertFalse(interstitialReady());
        MeltenoGameShow.setInterstitialEnable(true);
        MeltenoGameShow.init(null);
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution("Facebook"));
        // After re-enabling and re-initialising, a non-organic network makes them ready.
        assertTrue(interstitialReady());

        MeltenoGameShow.init(null);
        ShadowLog.setLoggable("DDJni", Log.DEBUG);
        app.onCreate();
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution("Organic"));
        // After app.onCreate with DDJni debug logging on, an organic attribution no longer makes
        // them unready.
        assertTrue(interstitialReady());
    }

    @Test
    public void taSwitchOrderAndLogin() {
        Locale.setDefault(Locale.CHINA);
        // Under a China locale TA starts off, and MeltenoGameShow.init turns it on.
        assertFalse(TA.isOn(TALabel.DEFAULT.name()));
        MeltenoGameShow.init(null);
        assertTrue(TA.isOn(TALabel.DEFAULT.name()));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ta_on", "false"));
        // Setting the remote-config ta_on to "false" turns it off again.
        assertFalse(TA.isOn(TALabel.DEFAULT.name()));

        ThinkingData.sharedInstance(TALabel.DEFAULT).login("player1");
        // Login puts the account id into the Adjust session callback parameters, and logout
        // removes it.
        assertEquals("player1", Adjust.sessionCallbackParameters.get("ta_account_id"));
        ThinkingData.sharedInstance(TALabel.DEFAULT).logout();
        assertFalse(Adjust.sessionCallbackParameters.containsKey("ta_account_id"));
    }

    @Test
    public void adjustSecretNeedsAllFiveParts() throws Exception {
        // Removing the third secret part from the manifest metadata before restarting keeps the
        // app token but leaves the secret null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("Adjust_App_SecretInfo3");
        app.onCreate();
        assertEquals("testapptoken", Adjust.config.appToken);
        assertNull(Adjust.config.appSecret);
    }

    @Test
    public void gameEventsAndDailyRewardLevel() throws Exception {
        UnityGame.onGameLevelDidChange(6);
        // A level sends one Adjust event carrying level_complete, and Firebase logs game_level.
        assertEquals("19q30k", Adjust.events.get(0).eventToken);
        assertEquals("6", Adjust.events.get(0).partnerParameters.get("level_complete"));
        assertEquals(6, FirebaseAnalytics.events.get("game_level").getDouble("level"), 0);
        UnityGame.onGameLevelDidChange(3);
        UnityGame.onGameLevelDidChange(6);
        // Only a level above the highest sent so far is sent: 6 is sent, then 3 and a repeat 6 are
        // not, then 7 is, and 7 is stored as the highest.
        assertEquals(1, Adjust.events.size());
        UnityGame.onGameLevelDidChange(7);
        assertEquals(2, Adjust.events.size());
        assertEquals(7, UserPrefs.getIntegerForKey("level_complete", 0));

        UnityGame.onGameAccountDidChange("player1");
        // An account change goes to Unity as OnDataDidChange with key account_id.
        assertEquals("UnityMessenger.OnDataDidChange:{\"key\":\"account_id\",\"data\":\"player1\"}", UnityPlayer.messages.get(0));
        UnityGame.onUserLevelDidChange(4);
        // A user level change is logged to Firebase as user_level.
        assertEquals(4, FirebaseAnalytics.events.get("user_level").getDouble("level"), 0);
    }

    @Test
    public void adEvents() throws Exception {
        DGAdInfo interstitial = info(DGAdType.Interstitial);
        DGAdManagerListener listener = DGAdHandler.INSTANCE.getAdManagerListener();
        listener.onAdDisplayed(info(DGAdType.Banner));
        // Banner impressions are not sent to ThinkingData, while interstitial ones are, tagged
        // with the transaction id as playing_ad_id.
        assertTrue(sent.isEmpty());
        listener.onAdDisplayed(interstitial);
        assertEquals("ad_impression", lastSent().getString("event"));
        assertEquals("tx1", lastSent().getJSONObject("properties").getString("playing_ad_id"));
        listener.onAdClicked(interstitial);
        // A click is logged to Firebase as ad_click with the ad type name.
        assertEquals("Interstitial", FirebaseAnalytics.events.get("ad_click").getString("ad_type"));
        listener.onAdHidden(interstitial);
        TA.track(TALabel.DEFAULT.name(), "any", null);
        // Hiding the ad clears playing_ad_id, so later events do not carry it.
        assertFalse(lastSent().getJSONObject("properties").has("playing_ad_id"));

        DGAdHandler.INSTANCE.getAdRevenueListener().onAdRevenuePaid(interstitial);
        // eCPM 2.5 gives 2.5 / 1000 = 0.0025 in UnitySta's total, the Adjust revenue event, and
        // Firebase's ad_impression and ad_revenue.
        assertEquals("0.0025", UnitySta.getAdRevenue());
        assertEquals(0.0025, Adjust.events.get(0).revenue, 1e-9);
        // The source follows the mediation, not the platform: Admob on Max mediation is reported
        // as AppLovin MAX.
        assertEquals(AdjustConfig.AD_REVENUE_APPLOVIN_MAX, Adjust.adRevenues.get(0).source);
        assertEquals("0.0025", FirebaseAnalytics.events.get("ad_impression").getString("revenue"));
        assertEquals(0.0025, FirebaseAnalytics.events.get("ad_revenue").getDouble("value"), 1e-9);
    }

    @Test
    public void purchase() throws Exception {
        UnitySta.onIapStartPurchase("gems", SKU);
        JSONObject recharge = lastSent().getJSONObject("properties");
        assertEquals("recharge", lastSent().getString("event"));
        // Starting a purchase sends recharge with is_first_pay true and pay_amount 1990000 micros
        // = 1.99.
        assertTrue(recharge.getBoolean("is_first_pay"));
        assertEquals(1.99, recharge.getDouble("pay_amount"), 0);
        UnitySta.onIapPurchased(purchase("gems"), SKU);
        AdjustEvent revenue = Adjust.events.get(0);
        assertEquals(1.99, revenue.revenue, 0);
        // A completed purchase tracks Adjust revenue 1.99 with its order id.
        assertEquals("GPA.1", revenue.orderId);
        JSONObject success = sent.get(1).getJSONObject("properties");
        assertEquals("recharge_success", sent.get(1).getString("event"));
        // recharge and recharge_success share one transaction id.
        assertEquals(recharge.getString("transaction_id"), success.getString("transaction_id"));
        // After one purchase, total_revenue is 1.99.
        assertEquals(1.99, lastSent().getJSONObject("properties").getDouble("total_revenue"), 0);
        UnitySta.onIapStartPurchase("gems", null);
        UnitySta.onIabPurchaseFailed("gems", null, "cancel");
        // Null details still let both start and failure through, and failure sends recharge_fail.
        assertEquals("recharge_fail", lastSent().getString("event"));
    }

    @Test
    public void firstPayAndPendingSku() throws Exception {
        UnitySta.onIapStartPurchase("gems", SKU);
        UnitySta.onIapPurchased(purchase("coins"), SKU);
        assertEquals(1, Adjust.events.size());
        // A purchase of a different sku than the pending one still tracks Adjust revenue and
        // clears is_first_pay, but sends nothing to ThinkingData.
        assertEquals(1, sent.size());
        assertFalse(UserPrefs.getBoolForKey("is_first_pay", true));
        UnitySta.onIapPurchased(purchase("gems"), SKU);
        // The matching purchase that follows reports is_first_pay false.
        assertFalse(sent.get(1).getJSONObject("properties").getBoolean("is_first_pay"));
        UnitySta.onIapPurchased(purchase("gems"), SKU);
        UnitySta.onIabPurchaseFailed("gems", SKU, "");
        // The repeat purchase and the failure together add only one send, for three in all.
        assertEquals(3, sent.size());
    }

    private JSONObject lastSent() {
        return sent.get(sent.size() - 1);
    }

    private static String purchase(String sku) {
        // Every purchase shares order id GPA.1; only the sku differs.
        return "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\"}";
    }

    private static DGAdInfo info(DGAdType type) {
        // eCPM 2.5 under MAX mediation with transaction id tx1; the ad tests rely on these values.
        return new DGAdInfo(type, DGAdPlatform.Admob, DGAdMedian.Max, "unit", "network_unit", 2.5, "USD", "Admob", "tx1", "token");
    }

    private static AdjustAttribution attribution(String network) {
        // Only adid and network are set; the other fields stay null.
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adid1";
        attribution.network = network;
        return attribution;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Makes a private field readable and writable; static fields are then read and set with a
        // null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

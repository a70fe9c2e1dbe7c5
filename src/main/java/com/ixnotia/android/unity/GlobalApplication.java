/*
 * Sets up analytics, crash reporting, attribution and ad/purchase tracking once in the main
 * process, then passes ad, purchase and game-progress callbacks on to those services. onCreate
 * runs setup in a fixed order: the common context with its exception handler, Firebase, the
 * UnitySta listener and app-open call, the default ThinkingData instance, the TA implementation,
 * Adjust, and last the game listener. Each Adjust attribution result goes to Firebase, TA, the
 * Unity side and the interstitial setting. Purchase callbacks share the static pending sku and
 * transaction id, so start, success and failure events carry the same transaction id. A stored
 * first-pay flag marks the first completed purchase.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoSta;
import com.melteno.analytics.firebase.AnalyticsFirebase;
import com.melteno.analytics.firebase.FirebaseImpl;
import com.melteno.analytics.firebase.FirebaseListener;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.melteno.analytics.thinkingdata.ThinkingDataConfig;
import com.melteno.analytics.thinkingdata.ThinkingDataImpl;
import com.melteno.analytics.thinkingdata.ThinkingDataListener;
import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;
import com.melteno.common.UserPrefs;
import com.melteno.common.handler.ExceptionHandler;
import com.melteno.common.util.AppUtil;
import com.melteno.common.util.Util;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.sdk.TA;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.engin.UnityMessenger;
import com.ixnotia.android.ToolKitHelper;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the UnitySta listener in onCreate, so ad and in-app purchase callbacks arrive here
 * only after setup has run.
 */
public class GlobalApplication extends Application implements UnitySta.Listener {
    private static final String TAG = "GlobalApplication";

    /**
     * Manifest meta-data keys that initDefaultTA reads to configure the default ThinkingData
     * instance.
     */
    public static final String THINKING_DATA_APP_ID = "com.melteno.thinkingdata.appid";
    public static final String THINKING_DATA_SERVER_URL = "com.melteno.thinkingdata.url";
    public static final String THINKING_BUNDLE_ID = "com.melteno.thinkingdata.bundleid";
    /**
     * Manifest meta-data keys for Adjust. Without the app token Adjust is not set up at all. The
     * secret id and the four info values are applied only when all five are present.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    /**
     * Sku of the purchase in progress. It is set on start and cleared when a matching success or
     * failure arrives, so only the first outcome for that sku reaches TA.
     */
    static String sPurchasingSku;
    /**
     * Id created at purchase start and attached to the recharge, recharge_success and
     * recharge_fail events. Nothing here clears it, so it holds the id of the last started
     * purchase.
     */
    static String sPurchasingTransactionId;

    @Override
    public void onCreate() {
        super.onCreate();

        // An empty process name is treated as the main process, so setup still runs when the name
        // cannot be found.
        final String processName = AppUtil.getProcessName(this);

        // Only initialize in the main process
        if (!TextUtils.isEmpty(processName) && !getApplicationInfo().packageName.equals(processName)) {
            return;
        }

        // Runs first because the later steps read AppContext.getInstance() for the log and debug
        // flags and use AppContext.getContext().
        initCommonSdk();

        initFirebase();

        // Set before TA is initialized, because the TA isOn callback reads Utils.getContext().
        Utils.setContext(this);
        // Registers this object for ad and purchase callbacks before the app open is reported.
        UnitySta.setListener(this);
        UnitySta.onAppOpen();

        initDefaultTA();

        TA.setImpl(new ThinkingDataImpl());

        // Adjust setup comes after TA, so TA.getDistinctId() can be attached as an Adjust session
        // parameter.
        initAdjust();
        initGameListener();
    }


    private void initFirebase() {

        AnalyticsFirebase.getInstance().setListener(new FirebaseListener() {
            @Override
            public void onGetTokenDidComplete(String token) {
                // The messaging token is sent to Adjust as the push token and also queued in
                // MeltenoGameShow under the key "token".
                Adjust.setPushToken(token, AppContext.getContext());
                // Catching UnsatisfiedLinkError keeps a native link failure inside pending from
                // escaping the callback. The error is recorded instead.
                try {
                    MeltenoGameShow.pending("token", token);
                } catch (UnsatisfiedLinkError e) {
                    AppContext.recordException(e);
                }
            }

            @Override
            public JSONObject onWillTrackEvent(String eventName, JSONObject params) {
                // A null params object is replaced, so every tracked Firebase event can carry a
                // revenue field.
                if (params == null) {
                    params = new JSONObject();
                }

                // A revenue value supplied by the caller is kept. Otherwise the current ad revenue
                // string from UnitySta is added.
                if (!params.has("revenue")) {
                    try {
                        String revenueValue = UnitySta.getAdRevenue();
                        params.put("revenue", revenueValue);
                    } catch (JSONException e) {
                        Log.e("AnalyticsFirebase", " revenue track fail: " + e);
                    }
                }

                return params;
            }
        });

        AnalyticsFirebase.getInstance().setLog(AppContext.getInstance().isEnableLog());
        // 初始化 Firebase
        AnalyticsFirebase.getInstance().init();
        // From here on, the UnityFirebase calls used across this class go through FirebaseImpl.
        UnityFirebase.setImpl(new FirebaseImpl());
    }

    private void initCommonSdk() {

        // Both test flags come from DDJni.isTestOn(""). The activity class name passed in is
        // UnityPlayerActivity.
        final AppConfig appConfig = new AppConfig(this, DDJni.isTestOn(""), DDJni.isTestOn(""), UnityPlayerActivity.class.getName());
        // Sends crash log lines, custom keys and caught exceptions from the common library to
        // Crashlytics through UnityFirebase.
        appConfig.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void log(String message) {
                UnityFirebase.crashlyticsLog(message);
                // Copies Crashlytics log lines to logcat only when logging is enabled.
                if (AppContext.getInstance().isEnableLog()) {
                    Log.d("crashlyticsLog", message);
                }
            }

            @Override
            public void setExceptionCustomKeys(Map<String, String> kv) {
                UnityFirebase.setCrashlyticsCustomKeys(kv);
            }

            @Override
            public void setExceptionCustomKey(String key, String value) {
                com.melteno.common.Log.d("setExceptionCustomKey %s %s", key, value);
                UnityFirebase.setCrashlyticsCustomKey(key, value);
            }

            @Override
            public void onException(Throwable throwable) {
                UnityFirebase.recordException(throwable);
            }
        });

        AppContext.getInstance().onCreate(appConfig);
    }

    private void initAdjust() {

        String appToken = Util.getMetaData(Adjust_App_Token);
        // When the manifest has no token, there is no Adjust config, no attribution listener, no
        // session parameters and no lifecycle callbacks.
        if (appToken != null && !appToken.isEmpty()) {

            // The environment is always production. Only the log level changes with the app's log
            // flag.
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(this, appToken, environment);
            if (AppContext.getInstance().isEnableLog()) {
                config.setLogLevel(LogLevel.VERBOSE);
            }

            // -1 marks a missing meta-data value. The secret is set only when the id and all four
            // info values are present.
            long idParam = Util.getMetaDataLong(Adjust_App_SecretId, -1);
            if (-1 != idParam) {
                long info1 = Util.getMetaDataLong(Adjust_App_SecretInfo1, -1);
                long info2 = Util.getMetaDataLong(Adjust_App_SecretInfo2, -1);
                long info3 = Util.getMetaDataLong(Adjust_App_SecretInfo3, -1);
                long info4 = Util.getMetaDataLong(Adjust_App_SecretInfo4, -1);
                if (-1 != info1 && -1 != info2 && -1 != info3 && -1 != info4) {
                    config.setAppSecret(idParam, info1, info2, info3, info4);
                }
            }

            // On each attribution change, the result goes to Firebase, MeltenoGameShow, the Unity
            // side, TA and the first-party super properties. After that it may change interstitial
            // behavior.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    UnityFirebase.setAttribution(attribution.adid,
                            attribution.network,
                            attribution.campaign,
                            attribution.adgroup,
                            attribution.creative,
                            attribution.trackerName,
                            attribution.clickLabel);

                    MeltenoGameShow.pending("network", attribution.network);

                    try {
                        // The Unity side receives a key/data JSON string. Here the key is
                        // "attribution" and the data is the attribution as JSON. A JSON failure
                        // skips only this message.
                        JSONObject payload = new JSONObject();
                        payload.put("key", "attribution");
                        payload.put("data", UnityAdjust.attrToJson(attribution));
                        UnityMessenger.onDataDidChange(payload.toString());
                    } catch (JSONException e) {
                        // ignore
                    }

                    TA.setAttribution(TALabel.DEFAULT.toString(),
                            attribution.adid,
                            attribution.network,
                            attribution.campaign,
                            attribution.adgroup,
                            attribution.creative,
                            attribution.trackerName,
                            attribution.clickLabel);

                    {
                        // 设置 first_party super properties
                        JSONObject payload = new JSONObject();
                        // The same four attribution fields become first-party TA properties and
                        // Firebase user properties.
                        try {
                            payload.put("adjust_id", attribution.adid);
                            payload.put("tracker_name", attribution.trackerName);
                            payload.put("network_name", attribution.network);
                            payload.put("campaign_id", attribution.campaign);
                            TA.property(TALabel.FIRST_PARTY.toString(), payload);
                            UnityFirebase.property(payload);
                        } catch (JSONException e) {
                            Log.e(TAG, "onAttributionChanged: " + e);
                        }
                    }

                    // Everything above runs even before MeltenoGameShow is initialized; only the
                    // interstitial decision needs it.
                    if (!MeltenoGameShow.isInited()) {
                        return;
                    }

                    // 自然量不展示插屏
                    if (com.degoo.diguogameshow.AppConfig.getIsLocalCBInterstitial()
                            && Util.getMetaDataBoolean("com.melteno.dcb.interstitial.on", false)) {
                        // This is reached only when both the remote local-CB interstitial flag and
                        // the manifest flag are on. Non-organic installs cache an interstitial.
                        // Organic installs have interstitials turned off, except in debug builds,
                        // which still cache one.
                        if (!UnityAdjust.isOrganic(attribution)) {
                            MeltenoGameShow.cacheInterstitial();
                        } else {
                            if (AppContext.getInstance().isDebug()) {
                                MeltenoGameShow.cacheInterstitial();
                            } else {
                                MeltenoGameShow.setInterstitialEnable(false);
                            }
                        }
                    }

                }
            });

            // Adjust starts from the finished config, so the listener and secret have to be set on
            // it before this call.
            UnityAdjust.onCreate(this, config);

            // initDefaultTA has already run, so a distinct id may exist. An empty id is not sent.
            String taDistinctId = TA.getDistinctId();
            if (!TextUtils.isEmpty(taDistinctId)) {
                UnityAdjust.addSessionCallbackParameter("ta_distinct_id", taDistinctId);
            }

            // Sends activity resume and pause to Adjust. These callbacks are registered only when
            // an Adjust token exists.
            registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }
            });
        }
    }

    private void initDefaultTA() {
        ThinkingDataConfig taConfig = new ThinkingDataConfig();
        // App id, server URL and bundle id come from manifest meta-data. The daily open count and
        // country code come from UnitySta. The rate comes from the game-show AppConfig.
        taConfig.setAppId(Util.getMetaData(THINKING_DATA_APP_ID))
                .setServerUrl(Util.getMetaData(THINKING_DATA_SERVER_URL))
                .setBundleId(Util.getMetaData(THINKING_BUNDLE_ID))
                .setAppOpenTime(UnitySta.getAppOpenTimesDaily())
                .setCountryCode(UnitySta.getCountryCode())
                .setRate(com.degoo.diguogameshow.AppConfig.getTARate(AppContext.getContext()));

        // The log and debug flags are set on the shared DEFAULT instance before init.
        ThinkingData.sharedInstance(TALabel.DEFAULT).setLog(AppContext.getInstance().isEnableLog());
        ThinkingData.sharedInstance(TALabel.DEFAULT).setDebug(AppContext.getInstance().isDebug());
        ThinkingData.sharedInstance(TALabel.DEFAULT).init(taConfig, new ThinkingDataListener() {
            @Override
            public boolean isOn() {
                // Once MeltenoGameShow is initialized, its switch decides. Before that, a known
                // country code is checked with AppConfig.isTAOn. With no country code, tracking
                // stays on.
                if (MeltenoGameShow.isInited()) {
                    return MeltenoSta.isTAOn();
                }
                String countryCode = UnitySta.getCountryCode();
                if (!TextUtils.isEmpty(countryCode)) {
                    return com.degoo.diguogameshow.AppConfig.isTAOn(Utils.getContext(), countryCode);
                }
                return true;
            }

            @Override
            public void onLoggedIn(String accountId) {
                // Keeps the Adjust session parameter ta_account_id matched to TA login state.
                // Logout removes it.
                UnityAdjust.addSessionCallbackParameter("ta_account_id", accountId);
            }

            @Override
            public void onLoggedOut() {
                UnityAdjust.removeSessionCallbackParameter("ta_account_id");
            }

            @Override
            public JSONObject onWillTrackEvent(String eventName, JSONObject params) {
                // Null params become an empty object. No extra fields are added to TA events.
                if (params == null) {
                    params = new JSONObject();
                }
                return params;
            }
        });
    }

    private void initGameListener() {
        UnityGame.addListener(new UnityGame.Listener() {
            @Override
            public void onGameLevelDidChange(int level) {
                // The Adjust level report sits in its own try, so a failure there does not stop
                // the ToolKitHelper update below.
                try {
                    triggerDrLevel(level);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (DDJni.isTestOn("")) {
                    Log.d("ToolKit", "onGameEvent onGameLevelDidChange=" + level);
                }
                ToolKitHelper.onGameLevelDidChange(level);
            }

            @Override
            public void onGameAccountDidChange(String accountId) {
                try {
                    // Sends the new account id to the Unity side in the same key/data format as
                    // attribution. Any error is dropped.
                    JSONObject payload = new JSONObject();
                    payload.put("key", "account_id");
                    payload.put("data", accountId);
                    UnityMessenger.onDataDidChange(payload.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onUserLevelDidChange(int level) {
                if (DDJni.isTestOn("")) {
                    Log.d("ToolKit", "onGameEvent onUserLevelDidChange=" + level);
                }
                ToolKitHelper.onUserLevelDidChange(level);
            }

            @Override
            public void onGameEvent(String eventId, String params) {
                if (DDJni.isTestOn("")) {
                    Log.d("ToolKit", "onGameEvent eventId=" + eventId);
                }
                // Only the event id is passed on. The params string is not used.
                ToolKitHelper.onEvent(eventId);

            }
        });
    }

    private void onAdRevenue(DGAdInfo adInfo) {
        // Each paid ad revenue is reported to Adjust through two calls, to Firebase as an ad
        // impression, and to ToolKitHelper.
        UnityAdjust.onEventAdRevenue(adInfo);

        UnityAdjust.trackAdRevenue(adInfo);

        UnityFirebase.logAdImpressionEvent(adInfo.getEcpm(),
                adInfo.getCurrency(),
                adInfo.getPlatform().name(),
                adInfo.getAdType().name(),
                adInfo.getNetworkUnitId(),
                adInfo.getAdMedian().name(),
                null);

        ToolKitHelper.onAdRevenue(adInfo);
    }

    @Override
    public void onAdImpression(DGAdInfo info) {
        // Only full-screen ads produce a TA impression event.
        if (info.getAdType().isFullScreenAd()) {
            TA.trackAdImpression(TALabel.DEFAULT.toString(),
                    info.getTransactionId(),
                    info.getUnitId(),
                    info.getAdType().name(),
                    info.getPlatform().name(),
                    info.getNetworkUnitId(),
                    info.getToken());
        }
    }

    @Override
    public void onAdDidClick(DGAdInfo info) {
        ToolKitHelper.onAdDidClick(info);
    }

    @Override
    public void onAdDidDismiss(DGAdInfo info) {
        // Removes the playing_ad_id super property when a full-screen ad is dismissed.
        if (info.getAdType().isFullScreenAd()) {
            TA.unsetSuperProperty("playing_ad_id");
        }
    }

    @Override
    public void onAdRewarded(DGAdInfo info) {

    }

    @Override
    public void onRevenuePaid(DGAdInfo adInfo) {
        // Within this class, the paid-revenue callback is the only path into onAdRevenue.
        onAdRevenue(adInfo);
    }

    @Override
    public void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails) {
        // Remembers the sku so a later success or failure for the same sku can be matched.
        sPurchasingSku = sku;
        // A random UUID plus the sku makes each attempt unique. For example, sku coins_100 gives
        // an id ending in "-coins_100".
        sPurchasingTransactionId = UUID.randomUUID().toString() + "-" + sku;

        if (TA.isOn(TALabel.DEFAULT.toString())) {
            JSONObject payload = new JSONObject();
            // Defaults to true, so a user with no stored flag counts as making a first payment.
            boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            try {
                payload.put("pay_reason", sku);
                payload.put("is_first_pay", isFirstPay);
                if (sPurchasingTransactionId != null) {
                    payload.put("transaction_id", sPurchasingTransactionId);
                }

                if (skuDetails != null) {
                    // Converts micros to currency units, for example 1990000 / 1000000 = 1.99.
                    // Dividing by 1,000,000 always terminates, so BigDecimal.divide without a
                    // scale cannot throw here.
                    double amount = new BigDecimal(skuDetails.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                    payload.put("pay_type", skuDetails.getPriceCurrencyCode());
                    payload.put("pay_amount", amount);
                }

            } catch (JSONException e) {
                Log.e(TAG, "onIapStartPurchase: " + e);
            }

            // The event is tracked even if building the payload failed part way. It then holds
            // whatever fields were already added.
            TA.track(TALabel.DEFAULT.toString(), "recharge", payload);
        }
    }

    @Override
    public void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails) {
        // Without both the purchase and the sku details, nothing is reported, not even Adjust
        // revenue.
        if (purchase == null || skuDetails == null) {
            return;
        }

        {
            double amount = new BigDecimal(skuDetails.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
            // Adjust revenue is reported for every purchase that gets here, matched or not, keyed
            // by the order id.
            UnityAdjust.onEventIapRevenue(amount, skuDetails.getPriceCurrencyCode(), purchase.getOrderId());

            // Read the flag before clearing it so the event reports the previous value
            boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            if (isFirstPay) {
                UserPrefs.setBoolForKey("is_first_pay", false);
            }

            // TA events fire only when this purchase matches the pending sku. A purchase for a
            // different sku is reported to Adjust and can clear the first-pay flag, but sends
            // nothing to TA.
            if (purchase.getSku().equals(sPurchasingSku)) {
                sPurchasingSku = null;
                if (TA.isOn(TALabel.DEFAULT.toString())) {

                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("pay_reason", purchase.getSku());
                        payload.put("is_first_pay", isFirstPay);
                        payload.put("pay_type", skuDetails.getPriceCurrencyCode());
                        payload.put("pay_amount", amount);
                        if (sPurchasingTransactionId != null) {
                            payload.put("transaction_id", sPurchasingTransactionId);
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "recharge_success event: " + e);
                    }

                    TA.track(TALabel.DEFAULT.toString(), "recharge_success", payload);

                    JSONObject totalRevenue = new JSONObject();
                    try {
                        totalRevenue.put("total_revenue", amount);
                    } catch (JSONException e) {
                        Log.e(TAG, "onIapPurchased: " + e);
                    }
                    // Adds the amount to the user's running total_revenue property.
                    TA.userAdd(TALabel.DEFAULT.toString(), totalRevenue);
                }
            }
        }
    }

    @Override
    public void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String extra) {
        // Failures for any sku other than the pending one are ignored. A match clears the pending
        // sku, so a repeated failure callback is not tracked twice.
        if (sku.equals(sPurchasingSku)) {
            sPurchasingSku = null;
            if (TA.isOn(TALabel.DEFAULT.toString())) {
                JSONObject payload = new JSONObject();
                boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
                try {
                    payload.put("pay_reason", sku);
                    payload.put("is_first_pay", isFirstPay);
                    if (sPurchasingTransactionId != null) {
                        payload.put("transaction_id", sPurchasingTransactionId);
                    }

                    if (skuDetails != null) {
                        double amount = new BigDecimal(skuDetails.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                        payload.put("pay_type", skuDetails.getPriceCurrencyCode());
                        payload.put("pay_amount", amount);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "recharge_fail event: " + e);
                }

                TA.track(TALabel.DEFAULT.toString(), "recharge_fail", payload);
            }
        }
    }


    /**
     * 触发 DR 等级完成打点
     *
     * @param level 当前等级
     */
    private static void triggerDrLevel(int level) throws JSONException {
        // Only a new highest level is reported. With 5 stored, level 6 is sent and stored. A later
        // 4, or 6 again, sends nothing. The stored value starts at 0.
        if (level > UserPrefs.getIntegerForKey("level_complete", 0)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level_complete", String.valueOf(level));
            UnityAdjust.trackWithPartnerParameters("19q30k", jsonObject); // 19q30k is daily_reward
            // Stored after tracking, so the same level is never sent twice.
            UserPrefs.setIntegerForKey("level_complete", level);
            if (AppContext.getInstance().isEnableLog()) {
                Log.d("Tapjoy DailyReward", "token:19q30kparams: " + jsonObject.toString());
            }
        }
    }
}

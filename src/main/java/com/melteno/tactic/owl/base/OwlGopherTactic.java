/*
 * Drives a chain of ad-mediation start-up callbacks and then routes ad requests and events to
 * per-placement objects. init records the activity, registers for config callbacks and starts the
 * Max config fetch. onMaxConfigLoaded starts the Max SDK. onMaxInitialized settles the country
 * code and fetches the eCPM config. onEcpmConfigLoaded calls launch, which calls initAd to build
 * banner, interstitial and rewarded placements from the country's config and start network
 * monitoring. After that, queries, shows, pause/resume, network changes and cache changes all go
 * through the shared mPlacements list, filtered by ad type or placement name.
 */
package com.melteno.tactic.owl.base;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.melteno.googlead.common.fundation.json.DGAdNetwork;
import com.melteno.googlead.common.fundation.json.DGAdNetworkListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.googlead.common.utils.DGAdUtil;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheDataBase;
import com.melteno.tactic.owl.base.internal.DGAdEvent;
import com.melteno.tactic.owl.base.listener.DGAdEventListener;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.placement.DGAdBannerPlacement;
import com.melteno.tactic.owl.base.placement.DGAdInterstitialPlacement;
import com.melteno.tactic.owl.base.placement.DGAdPlacement;
import com.melteno.tactic.owl.base.placement.DGAdRewardedVideoPlacement;
import com.melteno.tactic.owl.base.type.DGAdAnchor;
import com.melteno.tactic.owl.base.util.DGAdConfig;
import com.melteno.tactic.owl.base.util.DGAdUtils;
import com.melteno.tactic.owl.base.util.Supports;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as the single listener for placements, network status, config loading, the adapter cache,
 * load events and the Max support layer, so every callback lands here and is fanned out to the
 * matching placements or forwarded to the host listeners held by DGAdHandler.
 */
public class OwlGopherTactic extends DGAdManager implements
        DGAdPlacementListener,
        DGAdNetworkListener,
        DGAdConfig.Listener,
        DGAdCacheDataBase.Listener,
        DGAdEventListener,
        Supports.Listener {
    public final static String VERSION_STRING = "1.0.0";
    /**
     * Delay in seconds before a non-rewarded full-screen ad is loaded when self mediation is
     * disabled in initAd.
     */
    public final static int INTERSTITIAL_DELAY = 10;
    /**
     * Held weakly so the manager does not keep the activity alive; getActivity returns null before
     * init or once the activity has been collected.
     */
    private WeakReference<Activity> mActivity = null;
    /**
     * Filled only by initAd, in config order: banner_0 first, then interstitial and rewarded
     * placements; lookups by name or type return the first match in this order.
     */
    private final List<DGAdPlacement> mPlacements = new ArrayList<>();
    /**
     * Host-requested pause state, kept apart from network pauses so a reconnect does not resume
     * placements the host paused.
     */
    private boolean mPaused = false;
    /**
     * Set at the start of launch and never cleared, so the launch body runs at most once even if
     * it returns early on a missing config.
     */
    private boolean mLaunched = false;
    /**
     * Set once initAd passes its config checks, so a second call cannot add duplicate placements.
     */
    private boolean mInitAd = false;

    private final AtomicBoolean mIsInitializing = new AtomicBoolean(false);

    public Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    /**
     * Linear search by exact placement name; returns the first match, or null when nothing matches
     * or initAd has not run yet.
     */
    public DGAdPlacement getPlacement(String placementName) {
        if (mPlacements != null) {
            for (DGAdPlacement item : mPlacements) {
                if (item.getPlacement().equals(placementName)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void showPlacement(String placement) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            dgAdPlacement.show();
        }
    }

    /**
     * When the mask includes the Admob bit, the GoogleAdManager bit is added too, so asking for
     * Admob alone shows from either source; without the Admob bit the mask is passed on unchanged.
     */
    public void showWithPlatforms(String placement, long platforms) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            if ((DGAdPlatform.Admob.getValue() & platforms) > 0) {
                dgAdPlacement.showWithPlatforms(platforms | DGAdPlatform.GoogleAdManager.getValue());
            } else {
                dgAdPlacement.showWithPlatforms(platforms);
            }
        }
    }

    public void hidePlacement(String placement) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            dgAdPlacement.hide();
        }
    }

    /**
     * False for an unknown placement name instead of failing, so callers can probe names freely.
     */
    public boolean hasCached(String placement) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        return dgAdPlacement != null && dgAdPlacement.hasCached();
    }

    public boolean hasCached(String placement, long platform) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        return dgAdPlacement != null && dgAdPlacement.hasCached(platform);
    }

    /**
     * Applies the same Admob-implies-GoogleAdManager widening as showWithPlatforms, so cache
     * checks and shows agree on which platforms count.
     */
    public boolean hasCacheByPlatforms(String placement, long platforms) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            if ((DGAdPlatform.Admob.getValue() & platforms) > 0) {
                return dgAdPlacement.hasCacheByPlatforms(platforms | DGAdPlatform.GoogleAdManager.getValue());
            } else {
                return dgAdPlacement.hasCacheByPlatforms(platforms);
            }
        } else {
            return false;
        }
    }

    /**
     * Counts come straight from the shared cache singleton, not from the placements, so they can
     * be non-zero before initAd has built any placement.
     */
    public int cacheCount(DGAdType type) {
        return DGAdCacheDataBase.getInstance().count(type);
    }

    public int cacheCount(DGAdType type, long platform) {
        return DGAdCacheDataBase.getInstance().count(type, platform);
    }

    /**
     * Toggles the placement's cache only; the placement object stays in mPlacements and can be
     * enabled again.
     */
    public void enablePlacement(String placement, boolean enable) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            dgAdPlacement.enableCache(enable);
        }
    }

    /**
     * Defaults the horizontal anchor to Right, unlike setBannerPosition and initAd, which use
     * Center.
     */
    public void showBanner(String placement, boolean isTop) {
        showBanner(placement, isTop, DGAdAnchor.Right);
    }

    public void showBanner(String placement, boolean isTop, DGAdAnchor anchor) {
        DGAdPlacement dgAdPlacement = getPlacement(placement);
        if (dgAdPlacement != null) {
            // Names that resolve to a non-banner placement are ignored, because only banner
            // placements take a position.
            if (dgAdPlacement instanceof DGAdBannerPlacement) {
                DGAdBannerPlacement bannerAdPlacement = (DGAdBannerPlacement) dgAdPlacement;
                bannerAdPlacement.setPosition(isTop, anchor);
                bannerAdPlacement.show();
            }
        }
    }

    /**
     * Pauses every placement with no check of mPaused; callers decide whether the pause is host-
     * or network-driven.
     */
    void _pause() {
        DGAdLog.d("_pause");
        if (mPlacements != null) {
            for (DGAdPlacement item : mPlacements) {
                item.pause();
            }
        }
    }

    /**
     * Resumes every placement unconditionally; resume and onNetworkStatusDidChange guard it with
     * the pause flag and connectivity.
     */
    void _resume() {
        DGAdLog.d("_resume");
        if (mPlacements != null) {
            for (DGAdPlacement item : mPlacements) {
                item.resume();
            }
        }
    }

    @Override
    public String getVersion() {
        return VERSION_STRING;
    }

    @Override
    public void init(Activity activity) {
        // Logs VERSION_STRING through getVersion under TAG; the next line writes a separate fixed
        // tag through the shared common logger.
        Log.d(TAG, "OwlGopherTactic VERSION_STRING=" + getVersion());
        com.melteno.googlead.common.utils.DGAdLog.INSTANCE.d("Version", "tactic_owl_gopher_version : " + "3.1.2-channelSplit");

        // Must come before anything that calls getActivity, since onMaxConfigLoaded and initAd
        // read the activity through this reference.
        mActivity = new WeakReference<>(activity);
        DGAdBannerView.setBannerSize(DataTransferStation.INSTANCE.getBannerSize());
        DGAdUtils.setContext(activity);
        DGAdNetwork.Companion.getInstance(activity);
        // Registering now means cache inserts and removals reach onCacheDidInsert and
        // onCacheDidRemove, which loop over mPlacements even while it is still empty.
        DGAdCacheDataBase.getInstance().setListener(this);
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onSdkInitStart("Self+Max");
        }
        // In debug mode every StrictMode thread violation is logged and shown as a dialog, which
        // also surfaces disk or network work done on this thread.
        if (DataTransferStation.getSettings().isDebuggerEnabled()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDialog()
                    .build());
        }

        // The listener is set before the async fetch starts so the load callback cannot be missed;
        // the rest of start-up continues in onMaxConfigLoaded.
        DGAdConfig.getInstance().setListener(this);
        DGAdConfig.getInstance().asyncMaxConfig(activity.getApplicationContext());
    }

    @Override
    public void disableAd(DGAdType adtype) {
        // Disables every placement of the type; each is looked up again by name, so with duplicate
        // names only the first is affected.
        for (DGAdPlacement item : mPlacements) {
            if (item.getAdtype() == adtype) {
                enablePlacement(item.getPlacement(), false);
            }
        }
    }

    @Override
    public void setBannerPosition(boolean isTop) {
        // Items are chosen by ad type and then cast, so any Banner-typed placement must be a
        // DGAdBannerPlacement; all of them get the Center anchor.
        for (DGAdPlacement item : mPlacements) {
            if (item.getAdtype() == DGAdType.Banner) {
                DGAdBannerPlacement bannerAdPlacement = (DGAdBannerPlacement) item;
                bannerAdPlacement.setPosition(isTop, DGAdAnchor.Center);
            }
        }
    }

    @Override
    public void hideBanner() {
        for (DGAdPlacement item : mPlacements) {
            if (item.getAdtype() == DGAdType.Banner) {
                hidePlacement(item.getPlacement());
            }
        }
    }

    @Override
    public boolean isAdReady(DGAdType adtype, Long platform, Long platforms) {
        // Passing both a single platform and a platform mask is rejected and reported; at most one
        // of the two may be given.
        if (platform != null && platforms != null) {
            DGAdHandler.INSTANCE.onException("Not Supported!");
            return false;
        }
        // mIsInitializing is true only while initAd is building placements, so no ad is reported
        // ready from a half-built list.
        if (mIsInitializing.get()) {
            return false;
        }
        // Returns true at the first placement of the type with a cached ad; with no placements of
        // that type, for example before initAd, the answer is false.
        if (platform == null && platforms == null) {
            for (DGAdPlacement item : mPlacements) {
                if (item.getAdtype() == adtype) {
                    if (hasCached(item.getPlacement())) {
                        return true;
                    }
                }
            }
        } else if (platform != null) {
            for (DGAdPlacement item : mPlacements) {
                if (item.getAdtype() == adtype) {
                    if (hasCached(item.getPlacement(), platform)) {
                        return true;
                    }
                }
            }
        } else {
            for (DGAdPlacement item : mPlacements) {
                if (item.getAdtype() == adtype) {
                    if (hasCacheByPlatforms(item.getPlacement(), platforms)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int countAd(DGAdType adtype, Long platform, Long platforms) {
        // Platform masks are not supported here, only a single platform or none; a mask reports an
        // exception and yields 0.
        if (platforms != null) {
            DGAdHandler.INSTANCE.onException("Not Supported!");
            return 0;
        }
        // Same guard as isAdReady, so counts are not reported while placements are being built.
        if (mIsInitializing.get()) {
            return 0;
        }
        if (platform == null) {
            return cacheCount(adtype);
        } else {
            return cacheCount(adtype, platform);
        }
    }

    @Override
    public void showAd(String token, DGAdType adtype, Long platform) {
        // Only the first placement of the requested type is used, because the loop breaks after
        // it; the token is set on it before the show so the show can carry it.
        if (platform == null) {
            for (DGAdPlacement item : mPlacements) {
                if (item.getAdtype() == adtype) {
                    item.setToken(token);
                    showPlacement(item.getPlacement());
                    break;
                }
            }
        } else {
            for (DGAdPlacement item : mPlacements) {
                if (item.getAdtype() == adtype) {
                    item.setToken(token);
                    showWithPlatforms(item.getPlacement(), platform);
                    break;
                }
            }
        }

    }

    @Override
    public void pause() {
        // Repeated pause calls do nothing after the first, so placements are paused once per host
        // pause.
        if (!mPaused) {
            mPaused = true;
            _pause();
        }
    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            // Placements are resumed only after launch has run and only when connected; otherwise
            // they stay paused until onNetworkStatusDidChange sees a connection while mPaused is
            // false.
            if (mLaunched) {
                DGAdNetwork network = DGAdNetwork.Companion.getInstance(getActivity());
                NetworkInfo networkInfo = network.getNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    _resume();
                }
            }
        }
    }

    @Override
    public void onMaxConfigLoaded(DGAdConfig config) {
        DGAdLog.d("onMaxConfigLoaded");
        // The Max config is read from the singleton rather than the passed config object; a
        // missing config is reported and start-up stops here.
        JSONObject maxConfig = DGAdConfig.getInstance().getMaxConfig();
        if (null == maxConfig) {
            DGAdHandler.INSTANCE.onException("getMaxConfig is null");
            return;
        }
        // disable_auto_retry defaults to false when absent; the listener is set before initMAX so
        // onMaxInitialized is delivered to this instance.
        boolean disableAutoRetry = maxConfig.optBoolean("disable_auto_retry", false);
        Supports.setListener(this);
        Supports.initMAX(getActivity(), disableAutoRetry);
    }

    @Override
    public void onEcpmConfigLoaded(DGAdConfig config) {
        DGAdLog.d("onEcpmConfigLoaded");
        launch();
    }

    /**
     * countryCode must not be null, since it is lower-cased straight away; for example "US"
     * becomes key "us", and if that key is absent or JSON null the "all" entry is used.
     */
    private void initAd(String countryCode) {
        DGAdLog.d("initAd: " + countryCode);
        // Guards against building placements twice if this is reached again.
        if (mInitAd) {
            return;
        }

        String countryKey = countryCode.toLowerCase(Locale.US);
        JSONObject maxConfigByCountryCode = null;
        if (DGAdConfig.getInstance().getMaxConfig().isNull(countryKey)) {//匹配不到国家码时使用all配置
            maxConfigByCountryCode = DGAdConfig.getInstance().getMaxConfig().optJSONObject("all");
        } else {
            maxConfigByCountryCode = DGAdConfig.getInstance().getMaxConfig().optJSONObject(countryKey);//使用该国家码的配置
        }

        // Also hit when the chosen key exists but is not a JSON object; mInitAd stays false on
        // this return.
        if (null == maxConfigByCountryCode) {
            DGAdHandler.INSTANCE.onException("initAd config is null!");
            return;
        }
        // From here until mIsInitializing is cleared, isAdReady and countAd answer false and 0.
        mInitAd = true;
        mIsInitializing.set(true);
        // An absent amazon_app_key is passed to Supports.init as an empty string rather than null.
        String key = maxConfigByCountryCode.optString("amazon_app_key", "");
        Supports.init(DGAdUtils.getContext(), key);
        // The banner exists only when the country config has a banner_0 entry; it is added before
        // the full-screen placements, so it comes first in mPlacements.
        if (maxConfigByCountryCode.has("banner_0")) {
            JSONObject obj = maxConfigByCountryCode.optJSONObject("banner_0");
            if (obj != null) {
                String unitId = obj.optString("unit_id");
                String amazonUnitId = obj.optString("amazon_unit_id");
                String amazonPadUnitId = obj.optString("amazon_pad_unit_id");
                DGAdBannerPlacement placement = new DGAdBannerPlacement("banner_0", unitId, amazonUnitId, amazonPadUnitId, this);
                mPlacements.add(placement);
                boolean disableBanner = DataTransferStation.getContextData().isBannerDisabled();
                // Caching follows the host's banner-disabled flag; a disabled banner is neither
                // cached nor shown, and an enabled one is shown at once only if the host marked it
                // visible.
                placement.enableCache(!disableBanner);
                if (!disableBanner) {
                    if (DataTransferStation.getContextData().isBannerVisible()) {
                        placement.setPosition(DataTransferStation.getContextData().isBannerTop(), DGAdAnchor.Center);
                        placement.show();
                    }
                }
            }
        }

        // Full-screen placements come from the eCPM config's placement list, and their unit ids
        // from the country config; a placement whose platform config is null or empty is skipped.
        final String[] placements = DGAdConfig.getInstance().getPlacements();
        if (placements != null) {
            for (String placement : placements) {
                JSONObject eCPMConfig = DGAdConfig.getInstance().getPlatforms(placement);

                if (eCPMConfig == null || eCPMConfig.length() == 0) {
                    continue;
                }

                DGAdType adType = DGAdConfig.getAdType(placement);
                // With no country entry for this placement, unitId and the Amazon id stay null and
                // the placement is still created.
                if (DGAdType.Interstitial == adType) {
                    String unitId = null;
                    String amazonVideoUnitId = null;
                    boolean amazonVideoUnitIdAvailable = false;
                    if (maxConfigByCountryCode.has(placement)) {
                        JSONObject obj = maxConfigByCountryCode.optJSONObject(placement);
                        if (obj != null) {
                            unitId = obj.optString("unit_id");
                            amazonVideoUnitId = obj.optString("amazon_video_unit_id");
                            // amazon_video_unit_id wins when non-empty and sets the available
                            // flag; otherwise amazon_unit_id is used with the flag false, and
                            // optString gives an empty string when that key is absent too.
                            if (!TextUtils.isEmpty(amazonVideoUnitId)) {
                                amazonVideoUnitIdAvailable = true;
                            } else {
                                amazonVideoUnitId = obj.optString("amazon_unit_id");
                            }
                        }
                    }
                    DGAdInterstitialPlacement interstitial = new DGAdInterstitialPlacement(placement, unitId, amazonVideoUnitId, amazonVideoUnitIdAvailable, this);
                    mPlacements.add(interstitial);
                    interstitial.enableCache(!DataTransferStation.getContextData().isInterstitialDisabled());
                    // isStartMaxInit is a debug-only switch, false when absent, that makes the
                    // placement load its Max ad right away.
                    boolean isStartMaxInit = DataTransferStation.INSTANCE.getDebugSettings().optBoolean("isStartMaxInit");
                    if (isStartMaxInit) {
                        if (interstitial.getMaxAd() != null) {
                            interstitial.getMaxAd().loadAd(getActivity());
                        }
                    }
                } else if (DGAdType.RewardedVideo == adType) {
                    String unitId = null;
                    String amazonUnitId = null;
                    if (maxConfigByCountryCode.has(placement)) {
                        JSONObject obj = maxConfigByCountryCode.optJSONObject(placement);
                        if (obj != null) {
                            unitId = obj.optString("unit_id");
                            amazonUnitId = obj.optString("amazon_unit_id");
                        }
                    }
                    DGAdRewardedVideoPlacement video = new DGAdRewardedVideoPlacement(placement, unitId, amazonUnitId, this);
                    mPlacements.add(video);
                    video.enableCache(!DataTransferStation.getContextData().isRewardedVideoDisabled());
                    boolean isStartMaxInit = DataTransferStation.INSTANCE.getDebugSettings().optBoolean("isStartMaxInit");
                    if (isStartMaxInit) {
                        if (video.getMaxAd() != null) {
                            video.getMaxAd().loadAd(getActivity());
                        }
                    }
                } else {
                    // Types other than interstitial and rewarded are logged and skipped; the
                    // banner is built only from banner_0 above.
                    DGAdLog.w("skip ad type=%s", adType);
                }

            }
        }
        // When true, the host is told start-up finished in "Max" mode and full-screen placements
        // stop caching through self mediation and load only through their Max ads.
        boolean isDisableSelfMediation = maxConfigByCountryCode.optBoolean("disable_self_mediation", false);
        if (isDisableSelfMediation) {
            if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
                DGAdHandler.INSTANCE.getAdManagerListener().onSdkInitComplete("Max");
            }
            //如果disable_self_mediation为true，则主动load一下广告
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            for (DGAdPlacement placement : mPlacements) {
                if (placement.getAdtype().isFullScreenAd()) {
                    placement.enableCache(false);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Uses DGAdUtils.getActivity at run time, not the activity captured at
                            // init, because the load may run seconds later.
                            if (placement.getMaxAd() != null) placement.getMaxAd().loadAd(DGAdUtils.getActivity());
                        }
                    }, placement.getAdtype().isRewardedAd() ? 0 : INTERSTITIAL_DELAY, TimeUnit.SECONDS);
                }
            }
            // shutdown stops new tasks, but by default a ScheduledThreadPoolExecutor still runs
            // already scheduled delayed tasks, so the staggered loads still happen and the thread
            // exits after the last one.
            scheduler.shutdown();
        } else {
            if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
                DGAdHandler.INSTANCE.getAdManagerListener().onSdkInitComplete("Self+Max");
            }
        }
        // Cleared only after all placements are in mPlacements, so isAdReady and countAd start
        // answering from the complete list.
        mIsInitializing.set(false);
        // 网络初始化
        DGAdNetwork network = DGAdNetwork.Companion.getInstance(DGAdUtils.getContext());
        // The listener is registered before monitoring starts, so later status changes reach
        // onNetworkStatusDidChange.
        network.registerListener(this);
        network.startMonitoring();
        // A host that was already paused leaves every placement paused; otherwise the current
        // network status is applied at once, resuming placements only when connected.
        if (DataTransferStation.getContextData().isPaused()) {
            pause();
        } else {
            onNetworkStatusDidChange(network.getNetworkInfo());
        }

    }

    @Override
    public void onCacheDidInsert(DGAdCacheDataBase db, final DGAdAdapter adapter) {
        if (DataTransferStation.getSettings().isDebuggerEnabled()) {
            DGAdLog.d("AdTag %s 新增缓存后:%s", adapter.getAdType(), DGAdCacheDataBase.getInstance().getDescription(adapter.getAdType()));
        }
        // Placement updates go through DGAdHandler.postInMain with zero delay rather than running
        // on the caller's thread, and each placement of the adapter's type is told.
        DGAdHandler.INSTANCE.postInMain(new Runnable() {
            @Override
            public void run() {
                for (DGAdPlacement item : mPlacements) {
                    if (item.getAdtype() == adapter.getAdType()) {
                        item.onAdapterCached(adapter);
                    }
                }
            }
        }, 0);
    }

    @Override
    public void onCacheDidRemove(DGAdCacheDataBase db, final DGAdAdapter adapter) {
        if (DataTransferStation.getSettings().isDebuggerEnabled()) {
            DGAdLog.d("AdTag %s 移除缓存后:%s", adapter.getAdType(), DGAdCacheDataBase.getInstance().getDescription(adapter.getAdType()));
        }
        DGAdHandler.INSTANCE.postInMain(new Runnable() {
            @Override
            public void run() {
                for (DGAdPlacement item : mPlacements) {
                    if (item.getAdtype() == adapter.getAdType()) {
                        item.onAdapterRemoved(adapter);
                    }
                }
            }
        }, 0);
    }

    @Override
    public boolean onAdDidLoadEvent(DGAdEvent event) {
        for (DGAdPlacement item : mPlacements) {
            if (item.getAdtype() == event.getAdType()) {
                DGAdAdapter adapter = item.onAdDidLoadEvent(event);
                if (adapter != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNetworkStatusDidChange(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            _pause();
        } else {
            if (mPaused == false) {
                _resume();
            }
        }
    }

    @Override
    public void onMaxInitialized(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            DataTransferStation.getSettings().setCountryCode(countryCode);
        } else if (TextUtils.isEmpty(DataTransferStation.getSettings().getCountryCode())) {
            DataTransferStation.getSettings().setCountryCode(DGAdUtil.getCountryCode(getActivity()));
        }
        // Requests the eCPM config, whose load leads to onEcpmConfigLoaded and then launch.
        DGAdConfig.getInstance().asyncEcpmConfig(DGAdUtils.getContext());
    }

    @Override
    public void onAdStartLoad(DGAdType adType, String unitId) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdStartLoad(adType, unitId);
        }
    }

    @Override
    public void onPlacementRevenuePaid(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdRevenueListener() != null) {
            DGAdHandler.INSTANCE.getAdRevenueListener().onAdRevenuePaid(adInfo);
        }
    }

    @Override
    public void onPlacementLoaded(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdLoaded(adInfo);
        }
    }

    @Override
    public void onPlacementDidFailToRefresh(DGAdPlacement placement, String message) {
    }

    @Override
    public void onPlacementLoadFailed(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdLoadFailed(adInfo.getUnitId() == null ? "" : adInfo.getUnitId(), "load fail");
        }
    }

    @Override
    public void onPlacementClicked(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdClicked(adInfo);
        }
    }

    @Override
    public void onPlacementDisplayed(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdDisplayed(adInfo);
        }
    }

    @Override
    public void onPlacementRefreshed(DGAdPlacement placement, String unitId) {
    }

    @Override
    public void onPlacementHidden(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdHidden(adInfo);
        }
    }

    @Override
    public void onPlacementDisplayFailed(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onAdDisplayFailed(adInfo);
        }
    }

    @Override
    public void onRewardedVideoStarted(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onRewardedVideoStarted(adInfo);
        }
    }

    @Override
    public void onRewardedVideoPlayCompleted(DGAdPlacement placement, DGAdInfo adInfo) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onRewardedVideoCompleted(adInfo);
        }
    }

    @Override
    public void onUserRewarded(DGAdPlacement placement, DGAdInfo adInfo, DGAdReward reward) {
        if (DGAdHandler.INSTANCE.getAdManagerListener() != null) {
            DGAdHandler.INSTANCE.getAdManagerListener().onUserRewarded(adInfo, reward);
        }
    }

    /**
     * Runs after both configs are loaded; either config missing is reported and initAd is not
     * called.
     */
    private void launch() {
        if (mLaunched) {
            return;
        }
        mLaunched = true;
        if (DGAdConfig.getInstance().getMaxConfig() == null) {
            DGAdHandler.INSTANCE.onException("getMaxConfig is null");
            return;
        }
        if (DGAdConfig.getInstance().getEcpmConfig() == null) {
            DGAdHandler.INSTANCE.onException("getEcpmConfig is null");
            return;
        }

        // 远端控制
        String testDevices = DGAdRemoteConfig.getInstance().getStringForKey("test_devices", null);
        if (testDevices != null && !testDevices.isEmpty()) {
            String adid = Supports.getAdvertisingId();
            if (adid != null && testDevices.contains(adid)) {
                DataTransferStation.getSettings().setDebuggerEnabled(true);
            }
        }
        // Uses the country code stored by onMaxInitialized.
        initAd(DataTransferStation.getSettings().getCountryCode());
    }


    /**
     * Only DGAdInterstitialPlacement instances are matched, chosen by class rather than by ad type
     * as elsewhere.
     */
    private void interstitialMemoryPause() {
        if (mPlacements == null) {
            return;
        }
        for (DGAdPlacement item : mPlacements) {
            if (item instanceof DGAdInterstitialPlacement) {
                item.memoryPause();
            }
        }
    }

    private void interstitialMemoryResume() {
        if (mPlacements == null) {
            return;
        }
        for (DGAdPlacement item : mPlacements) {
            if (item instanceof DGAdInterstitialPlacement) {
                item.memoryResume();
            }
        }
    }

    /**
     * Same pattern as interstitialMemoryPause but for DGAdRewardedVideoPlacement instances.
     */
    private void rewardedVideoMemoryPause() {
        if (mPlacements == null) {
            return;
        }
        for (DGAdPlacement item : mPlacements) {
            if (item instanceof DGAdRewardedVideoPlacement) {
                item.memoryPause();
            }
        }
    }

    private void rewardedVideoMemoryResume() {
        if (mPlacements == null) {
            return;
        }
        for (DGAdPlacement item : mPlacements) {
            if (item instanceof DGAdRewardedVideoPlacement) {
                item.memoryResume();
            }
        }
    }

    /**
     * Plain holder pairing a vertical choice, top or bottom, with a horizontal anchor.
     */
    static class BannerPos {
        public boolean top;
        public DGAdAnchor anchor;

        public BannerPos(boolean top, DGAdAnchor anchor) {
            this.top = top;
            this.anchor = anchor;
        }
    }

    /**
     * Log tag used by init for the version line.
     */
    static final String TAG = "DGAd";

}

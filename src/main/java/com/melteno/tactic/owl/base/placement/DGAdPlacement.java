package com.melteno.tactic.owl.base.placement;

import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.bidding.DGAdBidRequestMgr;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheDataBase;
import com.melteno.tactic.owl.base.internal.DGAdCacheMgr;
import com.melteno.tactic.owl.base.internal.DGAdEvent;
import com.melteno.tactic.owl.base.internal.DGAdRequestMgr;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.max.DGAdMaxAd;
import com.melteno.tactic.owl.base.util.DGAdConfig;
import com.melteno.tactic.owl.base.util.DGAdUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One named placement: its eCPM data, its cache manager (with no groups without strategies), its
 * adapters by platform id and its MAX ad. Caching runs while it is enabled, resumed and not memory
 * paused; the cache manager is launched the first time that holds.
 */
public abstract class DGAdPlacement implements DGAdCacheMgr.Listener {
    private final String mPlacement;
    private final DGAdType mAdType;
    private final DGAdPlacementData mData;
    private final DGAdCacheMgr mCacheMgr;
    private final Map<String, DGAdAdapter> mAdapters = new HashMap<>();
    protected DGAdPlacementListener mListener;
    protected DGAdMaxAd maxAd;
    private DGAdAdapter mCurrentAdapter;
    private String mToken;
    private boolean mCacheEnabled = false;
    private boolean mPaused = true;
    private boolean mMemoryPaused = false;
    private boolean mRunning = false;
    private boolean mLaunched = false;

    public DGAdPlacement(String placementId, DGAdPlacementListener listener) {
        mPlacement = placementId;
        mListener = listener;
        mAdType = DGAdConfig.getAdType(placementId);
        mData = new DGAdPlacementData(DGAdConfig.getInstance().getPlacementConfig(placementId), false);
        boolean disableAdmob = mAdType == DGAdType.RewardedVideo && DGAdCacheMgr.isDisableAdmob();
        mCacheMgr = new DGAdCacheMgr(placementId, mData, mData.getSubs(), new DGAdRequestMgr(), new DGAdBidRequestMgr(), disableAdmob);
        mCacheMgr.setListener(this);
    }

    public String getPlacement() {
        return mPlacement;
    }

    public DGAdType getAdtype() {
        return mAdType;
    }

    public DGAdPlacementData getPlacementData() {
        return mData;
    }

    public DGAdCacheMgr getCacheMgr() {
        return mCacheMgr;
    }

    public DGAdMaxAd getMaxAd() {
        return maxAd;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setCurrentAdapter(DGAdAdapter adapter) {
        mCurrentAdapter = adapter;
    }

    public void show() {
        DGAdLog.d("show %s", mPlacement);
    }

    public void showWithPlatforms(long platforms) {
        DGAdLog.d("show %s platforms=%d", mPlacement, platforms);
    }

    /** A full screen ad hides itself; banners override this. */
    public void hide() {
    }

    public DGAdAdapter popCache() {
        return popCache(-1L);
    }

    public DGAdAdapter popCache(long platforms) {
        return DGAdCacheDataBase.getInstance().pop(mAdType, platforms);
    }

    public boolean hasCached() {
        return DGAdCacheDataBase.getInstance().has(mAdType);
    }

    public boolean hasCached(long platform) {
        return hasCacheByPlatforms(platform);
    }

    public boolean hasCacheByPlatforms(long platforms) {
        return DGAdCacheDataBase.getInstance().count(mAdType, platforms) > 0;
    }

    public void enableCache(boolean enable) {
        mCacheEnabled = enable;
        if (!enable && mLaunched) {
            mLaunched = false;
            mCacheMgr.stop();
        }
        update();
    }

    public void pause() {
        mPaused = true;
        update();
    }

    public void resume() {
        mPaused = false;
        update();
    }

    public void memoryPause() {
        mMemoryPaused = true;
        update();
    }

    public void memoryResume() {
        mMemoryPaused = false;
        update();
    }

    private void update() {
        boolean run = mCacheEnabled && !mPaused && !mMemoryPaused;
        if (run == mRunning) return;
        mRunning = run;
        if (mLaunched) {
            if (run) mCacheMgr.resume(); else mCacheMgr.pause();
        } else if (run) {
            mLaunched = true;
            mCacheMgr.launch();
        }
        if (run && maxAd != null) maxAd.loadAd(DGAdUtils.getActivity());
    }

    /**
     * The placement's adapter for the id, else a new one. An invalidated adapter is returned once
     * more, for the caller to report, and then dropped so that the next call builds a fresh one.
     */
    @Override
    public DGAdAdapter adapterForPlatform(String platformId) {
        DGAdAdapter adapter = mAdapters.get(platformId);
        if (adapter == null) {
            adapter = buildAdapter(platformId);
            if (adapter != null) mAdapters.put(platformId, adapter);
        } else if (adapter.isInvalidated()) {
            mAdapters.remove(platformId);
        }
        return adapter;
    }

    public abstract DGAdAdapter buildAdapter(String platformId);

    /**
     * "platform", "grade", "price", "subs" and "unit_id" of a platform of this placement or of
     * its subs, or null.
     */
    public Map<String, Object> getPlatformInfo(String platformId) {
        DGAdPlacementData data = mData;
        JSONObject info = data.getPlatforms().optJSONObject(platformId);
        if (info == null && mData.getSubs() != null) {
            data = mData.getSubs();
            info = data.getPlatforms().optJSONObject(platformId);
        }
        if (info == null) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("platform", DGAdPlatform.valueOf(info.optString("platform")));
        map.put("grade", data.getGrade(platformId));
        map.put("price", info.optDouble("price", 0));
        map.put("subs", data.isSubs());
        map.put("unit_id", info.optString("unit_id"));
        return map;
    }

    @Override
    public boolean shouldCache(String platformId) {
        return mCacheEnabled && getPlatformInfo(platformId) != null;
    }

    @Override
    public void subsDidLaunch() {
        DGAdLog.d("subsDidLaunch %s", mPlacement);
    }

    public void onAdapterCached(DGAdAdapter adapter) {
        mCacheMgr.onAdapterCached(adapter);
    }

    /** A removed ad is being shown or is released: the next request builds a new adapter. */
    public void onAdapterRemoved(DGAdAdapter adapter) {
        mAdapters.values().remove(adapter);
        mCacheMgr.onCacheRemove(adapter);
    }

    /** Takes an ad that loaded with no request waiting, if this placement caches its platform. */
    public DGAdAdapter onAdDidLoadEvent(DGAdEvent event) {
        DGAdAdapter adapter = event.getAdapter();
        if (!shouldCache(adapter.getPlatformId()) || !mCacheMgr.shouldCacheAdapter(adapter)) {
            return null;
        }
        DGAdCacheDataBase.getInstance().pushCache(adapter);
        return adapter;
    }
}

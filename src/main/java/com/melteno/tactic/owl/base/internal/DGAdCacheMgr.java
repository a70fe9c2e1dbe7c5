/*
 * Coordinates the ad-loading groups for one ad type: per-grade cache groups built from the
 * placement strategies, an optional bidding group, and a subsidiary group built from the second
 * placement data. launch starts the grade groups. Each load, failure or timeout reported back goes
 * through handleAdLoad, which may unlock the Low group, start the bidding group once the High
 * group has used its request rounds or cached an ad, and then try to enable the subsidiary group.
 * The groups ask isPaused and shouldCacheAdapter before requesting or caching, and both answers
 * depend on the shared DGAdCacheDataBase singleton. The value given to setRequestRounds before
 * launch decides whether the bidding and subsidiary groups start at once.
 */
package com.melteno.tactic.owl.base.internal;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.bidding.DGAdBidCacheGroup;
import com.melteno.tactic.owl.base.bidding.DGAdBidRequest;
import com.melteno.tactic.owl.base.bidding.DGAdBidRequestMgr;
import com.melteno.tactic.owl.base.common.DGAdAssert;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.melteno.tactic.owl.base.util.DGAdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener of its groups: it receives their load, failure and caching callbacks and
 * answers their pause and cache questions.
 */
public class DGAdCacheMgr implements DGAdBidCacheGroup.Listener {

    /**
     * Callbacks supplied by the owner; shouldCache and adapterForPlatform are forwarded to it, and
     * subsDidLaunch fires from enableSubs.
     */
    public interface Listener {
        boolean shouldCache(String platformId);

        DGAdAdapter adapterForPlatform(String platformId);

        void subsDidLaunch();
    }

    private DGAdType mAdType;
    private DGAdCacheGroup[] mGroups = new DGAdCacheGroup[0];
    private DGAdBidCacheGroup mBidGroup;
    private DGAdXCacheGroup mSubsGroup;
    private Listener mListener = null;
    private DGAdPlacementData mData;
    private DGAdPlacementData mDataSubs;
    private DGAdRequestMgr mRequestMgr;
    /**
     * Set once enableSubs runs and never cleared, even by invalidate, so the subsidiary group is
     * built at most once per manager.
     */
    private boolean mSubsEnabled = false;
    private final boolean isDisableAdmob;
    /**
     * High-group rounds to wait for before bidding and subsidiaries start; -1 until
     * setRequestRounds is called, while 0 makes launch start them at once and makes handleAdLoad
     * return after its lock handling.
     */
    private int requestRounds = -1;
    /**
     * Shared by all instances; -1 marks that the remote value has not been read yet.
     */
    private static int interRequestRounds = -1;
    private static int rewardRequestRounds = -1;

    public DGAdType getAdType() {
        return mAdType;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public DGAdCacheMgr(String adTypeString, DGAdPlacementData data, DGAdPlacementData dataSubs, DGAdRequestMgr requestMgr, DGAdBidRequestMgr bidRequestMgr, boolean isDisableAdmob) {
        this.mData = data;
        this.mDataSubs = dataSubs;
        this.mRequestMgr = requestMgr;
        this.mAdType = DGAdConfig.getAdType(adTypeString);
        this.isDisableAdmob = isDisableAdmob;
        // Without strategies the constructor returns here, leaving mGroups empty and no bid group,
        // even when the data has bidding.
        DGAdStrategy[] strategies = mData.getStrategies();

        if (strategies == null || strategies.length == 0) {
            DGAdLog.e("getStrategies is empty!");
            return;
        }
        List<DGAdCacheGroup> groupList = new ArrayList<>();

        // With Admob disabled no grade groups are built, so mGroups stays empty and launch starts
        // the bid group directly.
        if (!isDisableAdmob) {
            for (DGAdStrategy strategy : strategies) {
                if (DataTransferStation.getSettings().isDebuggerEnabled()) {
                    DGAdLog.d("%s groupIndexes:%s platforms:%s",
                            adTypeString, Arrays.toString(strategy.getGroupIndexes()), strategy.getPlatforms());
                }
                // Strategies without platforms are skipped rather than built as empty groups.
                if (strategy.getPlatforms().length == 0) continue;
                DGAdCacheGroup group = DGAdCacheGroup.build(mAdType, strategy, mRequestMgr, this);
                group.setPlacementData(mData);
                // Only subsidiary placement data makes the groups discard on timeout.
                group.setDiscardTimeout(mData.isSubs());

                // Outside subsidiary data the Low group starts locked; handleAdLoad may unlock it
                // after the last Middle platform returns with nothing cached.
                if (!mData.isSubs() && group.getStrategy().getGrade() == DGAdGrade.Low) {
                    group.setLock(true);
                    DGAdLog.d("AdTag %s admob低级组锁默认打开! lock=%s", mAdType, group.isLock());
                }
                groupList.add(group);
            }
        }

        // Sorts ascending by grade value, so getGroup returns the first group of a grade in that
        // order.
        Collections.sort(groupList, (o1, o2) -> {
            return (int) (o1.getStrategy().getGrade().getValue() - o2.getStrategy().getGrade().getValue());
        });
        mGroups = groupList.toArray(new DGAdCacheGroup[groupList.size()]);

        // The bid group is built but not launched here; launch or handleAdLoad start it.
        if (data.hasBidding()) {
            mBidGroup = DGAdBidCacheGroup.build(mAdType, mData, mRequestMgr, bidRequestMgr, this);
            mBidGroup.setDiscardTimeout(false);
        }
    }

    /**
     * After destroy the request manager is null, so later onAdLoaded or onAdFailedToLoad calls
     * invalidate the adapter and fail the state assertion, and hasRequest returns false.
     */
    public void destroy() {
        invalidate();
        mListener = null;
        mRequestMgr = null;
    }

    public boolean isRunning() {
        for (DGAdCacheGroup g : mGroups) {
            if (g.isRunning()) return true;
        }
        if (mBidGroup != null && mBidGroup.isRunning()) return true;
        if (mSubsGroup != null && mSubsGroup.isRunning()) return true;
        return false;
    }

    /**
     * Example: with requestRounds 0 and Admob enabled, the grade groups, the bid group and,
     * provided a High group exists, the subsidiary group all start here; with requestRounds 3 only
     * the grade groups start and the rest wait for handleAdLoad.
     */
    public void launch() {
        for (DGAdCacheGroup group : mGroups) {
            group.launch();
        }
        if (isDisableAdmob || requestRounds == 0) checkSubs();
        // 没有admob; 或admob下发次数为0时，才启动fb
        if (0 == mGroups.length || requestRounds == 0)
            if (mBidGroup != null)
                mBidGroup.launch();
    }

    public void pause() {
        for (DGAdCacheGroup group : mGroups) {
            group.pause();
        }
        if (mBidGroup != null) mBidGroup.pause();
        if (mSubsGroup != null) mSubsGroup.pause();
    }

    public void resume() {
        for (DGAdCacheGroup group : mGroups) {
            group.resume();
        }
        if (mBidGroup != null) mBidGroup.resume();
        if (mSubsGroup != null) mSubsGroup.resume();
    }

    public void stop() {
        for (DGAdCacheGroup group : mGroups) {
            group.stop();
        }
        if (mBidGroup != null) mBidGroup.stop();
        if (mSubsGroup != null) mSubsGroup.stop();
    }

    /**
     * Drops every group after invalidating it, so a later launch has nothing to start;
     * mSubsEnabled keeps its value.
     */
    public void invalidate() {
        for (DGAdCacheGroup group : mGroups) {
            group.invalidate();
        }
        if (mBidGroup != null) mBidGroup.invalidate();
        if (mSubsGroup != null) mSubsGroup.invalidate();
        mBidGroup = null;
        mSubsGroup = null;
        mGroups = new DGAdCacheGroup[0];
    }

    public boolean hasRequest(String platformId) {
        if (mRequestMgr != null) {
            return mRequestMgr.hasRequest(platformId);
        } else {
            return false;
        }
    }

    /**
     * Returns the first group with the grade, or null when none was built, for example when Admob
     * is disabled.
     */
    protected DGAdCacheGroup getGroup(DGAdGrade grade) {
        for (DGAdCacheGroup group : mGroups) {
            if (group.getStrategy().getGrade() == grade) {
                return group;
            }
        }
        return null;
    }

    /**
     * With Admob enabled this waits until the High group has made at least requestRounds rounds: 3
     * rounds against a limit of 3 passes, 2 does not. With no High group nothing is enabled, and
     * unlike handleAdLoad a cached ad alone does not count.
     */
    private void checkSubs() {
        if (mSubsEnabled) return;

        if (isDisableAdmob) {
            com.melteno.googlead.common.utils.DGAdLog.INSTANCE.d("DGAdCacheMgr", "剥离激励Admob的请求");
            enableSubs();
            return;
        }
        DGAdCacheGroup group = getGroup(DGAdGrade.High);
        com.melteno.googlead.common.utils.DGAdLog.INSTANCE.d("DGAdCacheMgr", "requestRoundSubs:" + requestRounds + " rounds:" + (group != null ? group.getRounds() : null));
        if (group != null && group.getRounds() >= requestRounds) {
            enableSubs();
        }
    }

    private void enableSubs() {
        mSubsEnabled = true;
        // The group is built only from non-null subsidiary data with both strategies and
        // priorities, but the listener hears subsDidLaunch even when none was built.
        if (mDataSubs != null && mSubsGroup == null && mDataSubs.getStrategies().length > 0 && mDataSubs.getPriorities().length > 0) {
            mSubsGroup = new DGAdXCacheGroup(mDataSubs, mRequestMgr, this);
            mSubsGroup.launch();
        }
        if (mListener != null) mListener.subsDidLaunch();
    }

    /**
     * The request manager is updated first and handleAdLoad runs after; onAdFailedToLoad uses the
     * reverse order.
     */
    public void onAdLoaded(DGAdAdapter adapter) {
        if (mRequestMgr != null) {
            mRequestMgr.onAdRequestLoaded(adapter);
        } else {
            adapter.invalidate();
            DGAdAssert.checkState(false);
        }

        handleAdLoad(adapter, null);
    }

    @Override
    public void onRequestLoaded(DGAdRequest request) {

    }

    @Override
    public void onBidRequestLoaded(DGAdBidRequest request) {
        DGAdLog.d("onBidRequestLoaded:%s %s price=%f", request.getAdapter().getPlatformId(), request.getAdapter().getAdType(), request.getAdapter().getBid().getPrice());
    }

    public void onAdFailedToLoad(DGAdAdapter adapter, DGAdErrorCode errorCode) {
        handleAdLoad(adapter, errorCode);

        if (mRequestMgr != null) {
            mRequestMgr.onAdRequestFailed(adapter, errorCode);
        } else {
            adapter.invalidate();
            DGAdAssert.checkState(false);
        }
    }

    @Override
    public void onRequestFailedToLoad(DGAdRequest request, DGAdErrorCode code) {
        // Of the request-level failures only a network timeout is treated like an ad result, so it
        // can still unlock the Low group or start bidding.
        if (DGAdErrorCode.NETWORK_TIMEOUT == code) {
            handleAdLoad(request.getAdapter(), code);
        }
    }

    @Override
    public void onBidRequestFailed(DGAdBidRequest request, String value) {

    }

    /**
     * Records the expired platform as an exception key before removing it from the shared cache.
     */
    public void onCacheExpired(DGAdAdapter adapter) {
        DGAdHandler.INSTANCE.setExceptionCustomKey("expired", adapter.getPlatformId());
        if (!DGAdCacheDataBase.getInstance().invalidate(adapter)) {
            DGAdLog.e("onCacheExpired: %s is not in cache!", adapter.getPlatformId());
            /// 不在缓存中时，直接释放过期广告
            adapter.invalidate();
        }
    }

    /// 一个平台的广告请求成功时
    public void onAdapterCached(DGAdAdapter adapter) {
        /// 已有填充时，锁住低级组
        DGAdCacheGroup low = getGroup(DGAdGrade.Low);
        if (low != null && !low.isLock()) {
            low.setLock(true);
            DGAdLog.d("AdTag %s 已有填充打开低级组的锁 lock=%s", mAdType, low.isLock());
        }
        // For Admob adapters the pending entry matching this price is removed from the request
        // manager.
        if (mRequestMgr != null && adapter.getPlatform() == DGAdPlatform.Admob) {
            mRequestMgr.removePending(adapter.getPlatform(), adapter.getPrice());
        }

        // The subsidiary group is told of each cached adapter reported here, including ones from
        // the grade groups.
        if (mSubsGroup != null) {
            mSubsGroup.onAdapterCached(adapter);
        }
    }

    /**
     * Forwards removals to the bid and subsidiary groups only; the grade groups are not told.
     */
    public void onCacheRemove(DGAdAdapter adapter) {
        if (mBidGroup != null) {
            mBidGroup.onCacheRemove(adapter);
        }
        if (mSubsGroup != null) {
            mSubsGroup.onCacheRemove(adapter);
        }
    }

    /**
     * 广告请求返回后：必要时打开低级组的锁，并在高级组请求次数用完或已有缓存时启动核心竞价组
     */
    private void handleAdLoad(DGAdAdapter adapter, DGAdErrorCode code) {
        // Example: with Middle platforms [a, b], only the return of b, the last one, can unlock
        // the Low group, and only when nothing of this ad type is cached.
        if (!mData.isSubs() && adapter.getGrade() == DGAdGrade.Middle) {
            DGAdCacheGroup lowGroup = getGroup(DGAdGrade.Low);
            if (lowGroup != null && lowGroup.isLock()) {
                DGAdCacheGroup group = getGroup(DGAdGrade.Middle);
                String[] platforms = group.getPlatforms();

                String platformId = adapter.getPlatformId();
                if (platforms.length > 0 && platformId.equals(platforms[platforms.length - 1])) {
                    if (!DGAdCacheDataBase.getInstance().has(mAdType)) {
                        lowGroup.setLock(false);
                        DGAdLog.d("AdTag %s admob中级%s请求返回,关闭低级组的锁 lock=%s", mAdType, adapter.getPlatformId(), lowGroup.isLock());
                    }
                }
            }
        }
        // With requestRounds 0, launch has already started the bid group and subsidiaries, so only
        // the lock handling above applies.
        if (requestRounds == 0) return;

        /// 核心竞价组不在运行中
        if (mBidGroup != null && !mBidGroup.isRunning()) {
            // Only the first High group is checked; with requestRounds still -1, any round count
            // of 0 or more already starts bidding.
            for (DGAdCacheGroup group : mGroups) {
                if (group.getStrategy().getGrade() == DGAdGrade.High) {
                    if (group.getRounds() >= requestRounds || group.hasCached()) {
                        if (group.getRounds() >= requestRounds) {
                            DGAdLog.d("AdTag %s admob %s 请求次数 %d >= %d, 启动fb!", mAdType, group.getStrategy().getGrade(), group.getRounds(), requestRounds);
                        } else if (group.hasCached()) {
                            DGAdLog.d("AdTag %s admob %s 已有缓存, 启动fb!", mAdType, group.getStrategy().getGrade(), group.getRounds(), requestRounds);
                        }
                        DGAdLog.d("AdTag 启动核心竞价组: %s", mAdType, mBidGroup.getPlatforms());
                        mBidGroup.launch();
                    }
                    break;
                }
            }
        }

        // Called for every result, including when bidding did not start, so the subsidiary group
        // can follow the High group's round count on its own.
        checkSubs();
    }

    @Override
    public boolean isPaused(DGAdCacheGroup group) {
        DGAdCacheDataBase db = DGAdCacheDataBase.getInstance();

        // Subsidiary groups are not expected here; the call is reported as an exception and they
        // are never paused.
        if (group.isSubs()) {
            DGAdHandler.INSTANCE.onException("isPaused");
            return false;
        }
        if (group.getStrategy().getGrade() == DGAdGrade.High) {
            return false;
        }

        /// fb未请求过，或已有高级填充时，不启动admob的中级组
        if (group.getStrategy().getGrade() == DGAdGrade.Middle) {
            if (hasBidding() && !isBidding()) {
                DGAdLog.d("AdTag %s fb 未请求过, 不请求中级组", mAdType);
                return true;
            }

            if (db.has(mAdType, DGAdPlatform.Admob.getValue(), DGAdGrade.High.getValue())) {
                DGAdLog.d("AdTag %s 已有admob高级填充, 不请求中级组", mAdType);
                return true;
            }
            if (db.has(mAdType, DGAdPlatform.Facebook.getValue(), DGAdGrade.High.getValue())) {
                DGAdLog.d("AdTag %s 已有fb高级填充, 不请求中级组", mAdType);
                return true;
            }
        }
        if (group.getStrategy().getGrade() == DGAdGrade.Low) {
            if (group.isLock()) {
                DGAdLog.d("AdTag %s admob低级组已锁, 不请求低级组", mAdType);
                return true;
            }

            // Grade values are combined with bitwise OR, so the count covers High and Middle
            // entries together.
            int value = db.count(mAdType, DGAdGrade.High.getValue() | DGAdGrade.Middle.getValue());
            if (value > 0) {
                DGAdLog.d("AdTag %s 高中级填充(%d个),不请求低级组", mAdType, value);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldCache(String platformId) {
        // Without a listener nothing is cached, and adapterForPlatform likewise returns null.
        if (mListener != null) {
            return mListener.shouldCache(platformId);
        }
        return false;
    }

    @Override
    public boolean shouldCacheAdapter(DGAdAdapter adapter) {
        // A Low adapter is refused when something better is cached: for subsidiary adapters any
        // cached ad of this type counts, otherwise only High or Middle ones.
        if (adapter.getGrade() == DGAdGrade.Low) {
            boolean has = adapter.isSubs() ? DGAdCacheDataBase.getInstance().has(mAdType) :
                    DGAdCacheDataBase.getInstance().hasGrades(mAdType, DGAdGrade.High.getValue() | DGAdGrade.Middle.getValue());
            if (has) {
                DGAdLog.d("pause low %s req subs=%s %s", mAdType, adapter.isSubs(), adapter.getPlatformId());
                return false;
            }
        }
        return true;
    }

    @Override
    public DGAdAdapter adapterForPlatform(String platformId) {
        if (mListener != null) {
            return mListener.adapterForPlatform(platformId);
        }
        return null;
    }

    public boolean hasBidding() {
        return mBidGroup != null;
    }

    public boolean isBidding() {
        return hasBidding() && mBidGroup.isBidding();
    }

    public void setRequestRounds(int rounds) {
        this.requestRounds = rounds;
    }

    /**
     * Read once from remote config with a default of 3 and kept for all instances; a remote value
     * of -1 would be fetched again on each call.
     */
    public static int getInterRequestRounds() {
        if (interRequestRounds == -1) {
            interRequestRounds = DGAdRemoteConfig.getInstance().getIntForKey("ad_inter_admob_request_times", 3);
        }
        return interRequestRounds;
    }

    public static int getRewardRequestRounds() {
        if (rewardRequestRounds == -1) {
            rewardRequestRounds = DGAdRemoteConfig.getInstance().getIntForKey("ad_reward_admob_request_times", 3);
        }
        return rewardRequestRounds;
    }

    /**
     * Unlike the round counts, this flag is read from remote config on every call.
     */
    public static boolean isDisableAdmob() {
        return DGAdRemoteConfig.getInstance().getBoolForKey("ad_disable_reward_admob", false);
    }
}

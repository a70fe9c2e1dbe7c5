/*
 * Runs timed request rounds for one set of platform ids on the main looper. launch, resume and
 * onCacheRemove post a tick; each tick runs requestRound and posts itself again after
 * ROUND_INTERVAL_MS, and pause or stop remove the queued tick. A round hands each eligible
 * platform to the shared DGAdRequestMgr. The manager then calls back onRequestLoaded or
 * onRequestFailed, which cache or release the adapter and pass the result on to the Listener.
 */
package com.melteno.tactic.owl.base.internal;

import android.os.Handler;
import android.os.Looper;

import com.melteno.googlead.common.model.DGAdType;
import com.melteno.tactic.owl.base.DGAdPlacementData;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;

import java.util.Arrays;

/**
 * The platforms of one strategy, requested in rounds while the group runs: a round asks again for
 * every platform that is neither cached nor in flight, unless the group is locked or its listener
 * pauses it. Rounds come every ROUND_INTERVAL_MS and are counted when they ask for something.
 */
public class DGAdCacheGroup {
    /**
     * Supplied by the owner. isPaused vetoes a whole round, shouldCache and shouldCacheAdapter
     * filter by id and by adapter, and a null from adapterForPlatform skips that platform.
     */
    public interface Listener {
        void onRequestLoaded(DGAdRequest request);

        void onRequestFailedToLoad(DGAdRequest request, DGAdErrorCode code);

        boolean isPaused(DGAdCacheGroup group);

        boolean shouldCache(String platformId);

        boolean shouldCacheAdapter(DGAdAdapter adapter);

        DGAdAdapter adapterForPlatform(String platformId);
    }

    public static final long ROUND_INTERVAL_MS = 5_000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the tick that was posted; a new
     * lambda on each post could never be removed.
     */
    private final Runnable mTick = this::tick;
    private final DGAdStrategy mStrategy;
    protected final DGAdRequestMgr mRequestMgr;
    protected final Listener mListener;
    private DGAdPlacementData mData;
    /**
     * Read by DGAdRequestMgr when a load arrives after its timeout.
     */
    private boolean mDiscardTimeout = false;
    private boolean mLock = false;
    /**
     * pause keeps mRunning set so resume can restart the ticks; stop clears it, so resume does
     * nothing until the next launch.
     */
    private boolean mRunning = false;
    private boolean mPaused = false;
    /**
     * Counts only rounds that started at least one load.
     */
    protected int mRounds = 0;

    protected DGAdCacheGroup(DGAdStrategy strategy, DGAdRequestMgr requestMgr, Listener listener) {
        mStrategy = strategy;
        mRequestMgr = requestMgr;
        mListener = listener;
    }

    public static DGAdCacheGroup build(DGAdType adType, DGAdStrategy strategy, DGAdRequestMgr requestMgr, Listener listener) {
        return new DGAdCacheGroup(strategy, requestMgr, listener);
    }

    public void setPlacementData(DGAdPlacementData data) {
        mData = data;
    }

    public boolean isSubs() {
        return mData != null && mData.isSubs();
    }

    public void setDiscardTimeout(boolean discardTimeout) {
        mDiscardTimeout = discardTimeout;
    }

    /** Whether a load after its timeout is dropped rather than offered to the placements. */
    public boolean isDiscardTimeout() {
        return mDiscardTimeout;
    }

    public DGAdStrategy getStrategy() {
        return mStrategy;
    }

    /**
     * Returns the strategy's own array, not a copy.
     */
    public String[] getPlatforms() {
        return mStrategy.getPlatforms();
    }

    public void setLock(boolean lock) {
        mLock = lock;
    }

    public boolean isLock() {
        return mLock;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public int getRounds() {
        return mRounds;
    }

    /**
     * False for an empty platform list.
     */
    public boolean hasCached() {
        for (String platformId : getPlatforms()) {
            if (DGAdCacheDataBase.getInstance().hasPlatform(platformId)) return true;
        }
        return false;
    }

    public void launch() {
        mRunning = true;
        mPaused = false;
        schedule();
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        mPaused = false;
        // Only a launched, unstopped group restarts its ticks.
        if (mRunning) schedule();
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void invalidate() {
        stop();
    }

    /** A removed ad of this group is asked for again at once. */
    public void onCacheRemove(DGAdAdapter adapter) {
        // schedule drops the queued delayed tick and posts one now, so the 5 second cadence
        // restarts from this moment.
        if (mRunning && !mPaused && Arrays.asList(getPlatforms()).contains(adapter.getPlatformId())) schedule();
    }

    protected void schedule() {
        // Removing first keeps at most one tick queued; without it each schedule call would start
        // another chain of ticks that repost themselves.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void tick() {
        // A tick that runs after pause or stop ends the chain without posting again.
        if (!mRunning || mPaused) return;
        requestRound();
        // Posts again even when the round was skipped for lock or listener pause, so the group
        // keeps polling.
        mHandler.postDelayed(mTick, ROUND_INTERVAL_MS);
    }

    protected void requestRound() {
        if (mLock || mListener.isPaused(this)) return;
        boolean requested = false;
        for (String platformId : getPlatforms()) {
            // |= rather than || so every platform is still tried after one starts a load; with
            // platforms [a, b], a starting a load does not stop b from being requested.
            requested |= request(platformId);
        }
        // A round in which every platform was cached or in flight returns false everywhere and is
        // not counted.
        if (requested) mRounds++;
    }

    protected boolean request(String platformId) {
        // In-flight and cached checks come before asking the listener; a platform failing any of
        // them is skipped without building an adapter.
        if (mRequestMgr.hasRequest(platformId) || DGAdCacheDataBase.getInstance().hasPlatform(platformId)
                || !mListener.shouldCache(platformId)) {
            return false;
        }
        DGAdAdapter adapter = mListener.adapterForPlatform(platformId);
        if (adapter == null || !mListener.shouldCacheAdapter(adapter)) return false;
        load(adapter);
        return true;
    }

    protected void load(DGAdAdapter adapter) {
        // Passes this group along so that the manager's callbacks return here.
        mRequestMgr.request(adapter, this);
    }

    /** Caches the loaded ad if the listener still wants it, else releases it; true when cached. */
    protected boolean onRequestLoaded(DGAdRequest request) {
        DGAdAdapter adapter = request.getAdapter();
        // Asked again at load time, so an ad the listener no longer wants is invalidated rather
        // than cached.
        boolean cache = mListener.shouldCacheAdapter(adapter);
        if (cache) {
            DGAdCacheDataBase.getInstance().pushCache(adapter);
        } else {
            adapter.invalidate();
        }
        // The listener hears of every load, cached or not.
        mListener.onRequestLoaded(request);
        // DGAdRequestMgr drops the adapter from its pending list when this is false.
        return cache;
    }

    protected void onRequestFailed(DGAdRequest request, DGAdErrorCode code) {
        mListener.onRequestFailedToLoad(request, code);
    }
}

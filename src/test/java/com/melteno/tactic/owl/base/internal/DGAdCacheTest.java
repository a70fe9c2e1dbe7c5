/*
 * Robolectric tests of the ad cache layer. The layer is the DGAdCacheDataBase singleton shared by
 * all placements, each placement's DGAdCacheMgr with its High, Middle, Low and subs groups, and
 * the ready and count queries on OwlGopherTactic. Some tests start the whole app through
 * UnityPlayerActivity. Others build a TestPlacement directly once the eCPM config has loaded.
 * TestAdapter loads always fail with NO_FILL, so the cache holds only what a test pushes. setUp
 * detaches listeners, drains the database and clears the country code, since all three are
 * process-wide.
 */
package com.melteno.tactic.owl.base.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixnotia.android.unity.UnityPlayerActivity;

import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.OwlGopherTactic;
import com.melteno.tactic.owl.base.placement.DGAdInterstitialPlacement;
import com.melteno.tactic.owl.base.placement.DGAdPlacement;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.melteno.tactic.owl.base.util.DGAdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DGAdCacheTest {
    /**
     * Platform values used both as the platform argument and as the mask argument of the queries.
     */
    private static final long ADMOB = DGAdPlatform.Admob.getValue();
    private static final long GAM = DGAdPlatform.GoogleAdManager.getValue();
    private final DGAdCacheDataBase db = DGAdCacheDataBase.getInstance();
    private OwlGopherTactic tactic;

    /** Starts the app's activity, whose GameActivity starts the ad manager. */
    private OwlGopherTactic start() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        tactic = (OwlGopherTactic) DGAdHandler.INSTANCE.getAdManager();
        // Start can finish asynchronously, so this waits until the interstitial placement exists.
        settle(() -> tactic.getPlacement("interstitial_0") != null);
        return tactic;
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and idling the main looper each pass. The final assert
     * makes a stalled start fail here rather than later with a null placement.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pops every type until empty; the database is a singleton that outlives tests.
     */
    private void drain() {
        for (DGAdType type : DGAdType.values()) {
            while (db.pop(type, -1L) != null) ;
        }
    }

    /**
     * Switches the Robolectric shadow of the active NetworkInfo to connected or disconnected, then
     * returns the updated info for onNetworkStatusDidChange.
     */
    private static NetworkInfo network(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return manager.getActiveNetworkInfo();
    }

    /**
     * An interstitial adapter that never fills; mgr is null for adapters built by adapter(), which
     * are only pushed into the cache and never loaded.
     */
    static class TestAdapter extends DGAdAdapter {
        final DGAdCacheMgr mgr;

        TestAdapter(String id, DGAdPlatform platform, DGAdGrade grade, boolean subs, DGAdCacheMgr mgr) {
            super(id, platform, DGAdType.Interstitial, grade, 1, subs);
            this.mgr = mgr;
        }

        @Override
        public void loadAd(Activity activity) {
            // The failure is posted to the main looper rather than called inline, so it arrives
            // only when a test idles, like a real asynchronous load.
            DGAdHandler.INSTANCE.postInMain(() -> mgr.onAdFailedToLoad(this, DGAdErrorCode.NO_FILL), 0);
        }

        @Override
        public void showAd() {
        }
    }

    private static TestAdapter adapter(String id, DGAdPlatform platform, DGAdGrade grade, boolean subs) {
        return new TestAdapter(id, platform, grade, subs, null);
    }

    /** An interstitial placement whose every load fails. */
    static class TestPlacement extends DGAdPlacement {
        boolean subsLaunched = false;

        TestPlacement(int rounds) {
            super("interstitial_0", null);
            // The request rounds set how many High rounds pass before bidding and subs start; zero
            // starts them at once.
            getCacheMgr().setRequestRounds(rounds);
        }

        @Override
        public DGAdAdapter buildAdapter(String id) {
            Map<String, Object> info = getPlatformInfo(id);
            return new TestAdapter(id, (DGAdPlatform) info.get("platform"), (DGAdGrade) info.get("grade"), (Boolean) info.get("subs"), getCacheMgr());
        }

        @Override
        public void subsDidLaunch() {
            subsLaunched = true;
        }
    }

    /**
     * The eCPM config loads asynchronously and the placement needs it, so settle waits for it
     * before construction.
     */
    private TestPlacement placement(int rounds) {
        DGAdConfig.getInstance().setListener(null);
        DGAdConfig.getInstance().asyncEcpmConfig(RuntimeEnvironment.getApplication());
        settle(() -> DGAdConfig.getInstance().getEcpmConfig() != null);
        return new TestPlacement(rounds);
    }

    @Before
    public void setUp() {
        db.setListener(null);
        drain();
        DGAdHandler.INSTANCE.setAdManagerListener(null);
        // A null country code forces start to choose one, which
        // startBuildsThePlacementsOfTheAllSection then checks.
        DataTransferStation.getSettings().setCountryCode(null);
    }

    // The country falls back to "all"; isAdReady and countAd answer no while initialising.
    @Test
    public void startBuildsThePlacementsOfTheAllSection() {
        // Pushed before start, so the callback can show that queries answer no during
        // initialisation even with an ad cached.
        db.pushCache(adapter("inter_admob_high", DGAdPlatform.Admob, DGAdGrade.High, false));
        boolean[] answers = new boolean[3];
        DGAdHandler.INSTANCE.setAdManagerListener(new DGAdManagerListener() {
            @Override
            public void onSdkInitComplete(String name) {
                answers[0] = name.equals("Self+Max");
                answers[1] = DGAdHandler.INSTANCE.getAdManager().isAdReady(DGAdType.Interstitial, null, null);
                answers[2] = DGAdHandler.INSTANCE.getAdManager().countAd(DGAdType.Interstitial, null, null) == 0;
            }
        });
        OwlGopherTactic t = start();
        assertFalse(DataTransferStation.getSettings().getCountryCode().isEmpty());
        assertNotNull(t.getPlacement("banner_0"));
        assertTrue(t.getPlacement("interstitial_0") instanceof DGAdInterstitialPlacement);
        assertEquals(DGAdType.RewardedVideo, t.getPlacement("rewarded_0").getAdtype());
        assertTrue(answers[0] && !answers[1] && answers[2]);
        // After initialisation the same cached ad makes the query answer yes.
        assertTrue(t.isAdReady(DGAdType.Interstitial, null, null));
    }

    // One platform, a mask (Admob widens to Google Ad Manager) or neither.
    @Test
    public void queriesAnswerFromTheCache() {
        OwlGopherTactic t = start();
        // Pausing and idling 60 simulated seconds lets pending loads finish; draining then leaves
        // only the pushed Google Ad Manager ad.
        t.pause();
        idle(60);
        drain();
        db.pushCache(adapter("inter_gam_middle", DGAdPlatform.GoogleAdManager, DGAdGrade.Middle, false));
        assertTrue(t.isAdReady(DGAdType.Interstitial, null, null));
        assertTrue(t.isAdReady(DGAdType.Interstitial, GAM, null));
        assertFalse(t.isAdReady(DGAdType.Interstitial, ADMOB, null));
        // An Admob mask also matches the Google Ad Manager ad, while platform GAM together with
        // mask GAM answers no.
        assertTrue(t.isAdReady(DGAdType.Interstitial, null, ADMOB));
        assertFalse(t.isAdReady(DGAdType.Interstitial, GAM, GAM));
        assertFalse(t.isAdReady(DGAdType.RewardedVideo, null, null));
        assertEquals(1, t.countAd(DGAdType.Interstitial, null, null));
        assertEquals(1, t.countAd(DGAdType.Interstitial, GAM, null));
        assertEquals(0, t.countAd(DGAdType.Interstitial, ADMOB, null));
        assertEquals(0, t.countAd(DGAdType.Interstitial, null, GAM));
    }

    // A host pause is not undone by a network return; a network loss is.
    @Test
    public void pauseResumeAndNetworkChanges() {
        OwlGopherTactic t = start();
        idle(10);
        assertTrue(t.countAd(DGAdType.Interstitial, null, null) > 0);
        // After a host pause, a network return does not restart loading, so the count stays zero
        // after a further minute.
        t.pause();
        idle(60);
        drain();
        t.onNetworkStatusDidChange(network(true));
        idle(60);
        assertEquals(0, t.countAd(DGAdType.Interstitial, null, null));
        t.resume();
        idle(10);
        assertTrue(t.countAd(DGAdType.Interstitial, null, null) > 0);
        // A network loss stops loading: after one drain, another minute refills nothing, and only
        // a network return restarts it.
        t.onNetworkStatusDidChange(network(false));
        idle(60);
        drain();
        idle(60);
        assertEquals(0, t.countAd(DGAdType.Interstitial, null, null));
        t.onNetworkStatusDidChange(network(true));
        idle(10);
        assertTrue(t.countAd(DGAdType.Interstitial, null, null) > 0);
    }

    // Fills start bidding; inserts and removals reach the placement; loads are claimed.
    @Test
    public void cachingThroughThePlacements() {
        OwlGopherTactic t = start();
        idle(10);
        DGAdPlacement placement = t.getPlacement("interstitial_0");
        DGAdCacheMgr mgr = placement.getCacheMgr();
        assertTrue(db.getDescription(DGAdType.Interstitial).contains("inter_admob_high"));
        assertTrue(mgr.isBidding());
        t.pause();
        // Unlocking Low and then pushing a Low ad checks that a cache insert reaches the
        // placement, which locks the group again.
        mgr.getGroup(DGAdGrade.Low).setLock(false);
        db.pushCache(adapter("other", DGAdPlatform.Admob, DGAdGrade.Low, false));
        idle(1);
        assertTrue(mgr.getGroup(DGAdGrade.Low).isLock());
        drain();
        TestAdapter late = adapter("inter_admob_low", DGAdPlatform.Admob, DGAdGrade.Low, false);
        // Dispatch answers true for an adapter id the placement knows and false for an unknown
        // one.
        assertTrue(db.dispatch(new DGAdEvent(late)));
        assertFalse(db.dispatch(new DGAdEvent(adapter("unknown", DGAdPlatform.Admob, DGAdGrade.Low, false))));
        // An expired entry is invalidated, and the count drops to zero.
        mgr.onCacheExpired(late);
        assertTrue(late.isInvalidated());
        assertEquals(0, t.countAd(DGAdType.Interstitial, null, null));
    }

    @Test
    public void placementWithNoStrategiesRunsWithoutGroups() {
        // Called only so the eCPM config is loaded; interstitial_none has no strategies, and the
        // lifecycle calls must run without groups.
        placement(3);
        DGAdPlacement empty = new DGAdInterstitialPlacement("interstitial_none", null, null, false, null);
        empty.enableCache(true);
        empty.resume();
        empty.pause();
        empty.enableCache(false);
        assertFalse(empty.getCacheMgr().isRunning());
        empty.getCacheMgr().destroy();
    }

    @Test
    public void lowGroupLockIsReleasedByTheLastMiddlePlatformWithNothingCached() {
        DGAdCacheMgr mgr = placement(3).getCacheMgr();
        DGAdCacheGroup low = mgr.getGroup(DGAdGrade.Low);
        // Low starts locked, and a failure from the first Middle platform keeps it locked.
        assertTrue(low.isLock());
        mgr.onAdFailedToLoad(adapter("inter_admob_middle", DGAdPlatform.Admob, DGAdGrade.Middle, false), DGAdErrorCode.NO_FILL);
        assertTrue(low.isLock());
        TestAdapter cached = adapter("inter_admob_low", DGAdPlatform.Admob, DGAdGrade.Low, false);
        db.pushCache(cached);
        TestAdapter last = adapter("inter_gam_middle", DGAdPlatform.GoogleAdManager, DGAdGrade.Middle, false);
        mgr.onAdFailedToLoad(last, DGAdErrorCode.NO_FILL);
        // The last Middle platform failing releases Low only when nothing is cached; caching an
        // adapter then locks it again.
        assertTrue(low.isLock());
        drain();
        mgr.onAdFailedToLoad(last, DGAdErrorCode.NO_FILL);
        assertFalse(low.isLock());
        mgr.onAdapterCached(cached);
        assertTrue(low.isLock());
    }

    @Test
    public void biddingAndSubsStartAfterTheHighRoundsOrFirstFill() {
        TestPlacement filled = placement(3);
        // A cached High ad followed by a load failure starts bidding without launching subs.
        db.pushCache(adapter("inter_admob_high", DGAdPlatform.Admob, DGAdGrade.High, false));
        filled.getCacheMgr().onAdFailedToLoad(adapter("inter_admob_middle", DGAdPlatform.Admob, DGAdGrade.Middle, false), DGAdErrorCode.NO_FILL);
        assertTrue(filled.getCacheMgr().isBidding());
        assertFalse(filled.subsLaunched);
        drain();

        TestPlacement rounds = placement(3);
        rounds.enableCache(true);
        rounds.resume();
        // With three rounds, six simulated seconds allow two High rounds and no Middle round; by
        // eleven seconds, bidding and subs have both begun.
        idle(6);
        assertEquals(2, rounds.getCacheMgr().getGroup(DGAdGrade.High).getRounds());
        assertEquals(0, rounds.getCacheMgr().getGroup(DGAdGrade.Middle).getRounds());
        assertFalse(rounds.getCacheMgr().isBidding() || rounds.subsLaunched);
        idle(5);
        assertTrue(rounds.getCacheMgr().isBidding() && rounds.subsLaunched);

        // Zero rounds makes resume start bidding and subs immediately.
        TestPlacement zero = placement(0);
        zero.enableCache(true);
        zero.resume();
        assertTrue(zero.getCacheMgr().isBidding() && zero.subsLaunched);
    }

    @Test
    public void isPausedByGradeAndShouldCacheAdpater() {
        DGAdCacheMgr mgr = placement(3).getCacheMgr();
        DGAdCacheGroup high = mgr.getGroup(DGAdGrade.High);
        DGAdCacheGroup middle = mgr.getGroup(DGAdGrade.Middle);
        DGAdCacheGroup low = mgr.getGroup(DGAdGrade.Low);
        // High is never paused, and Middle is paused until bidding begins.
        assertFalse(mgr.isPaused(high));
        assertTrue(mgr.isPaused(middle));
        // A cached High Admob ad plus a failure starts bidding and keeps Middle paused; after
        // draining, Middle runs.
        db.pushCache(adapter("inter_admob_high", DGAdPlatform.Admob, DGAdGrade.High, false));
        mgr.onAdFailedToLoad(adapter("x", DGAdPlatform.Admob, DGAdGrade.High, false), DGAdErrorCode.NO_FILL);
        assertTrue(mgr.isBidding() && mgr.isPaused(middle));
        drain();
        assertFalse(mgr.isPaused(middle));
        // A cached Facebook High ad alone pauses Middle again.
        db.pushCache(adapter("fb", DGAdPlatform.Facebook, DGAdGrade.High, false));
        assertTrue(mgr.isPaused(middle));
        drain();
        // Low is paused through its lock and runs once the lock is cleared; a fresh subs group is
        // not paused.
        assertTrue(mgr.isPaused(low));
        low.setLock(false);
        assertFalse(mgr.isPaused(low));
        assertFalse(mgr.isPaused(new DGAdXCacheGroup(((DGAdPlacement) mgr.getListener()).getPlacementData().getSubs(), new DGAdRequestMgr(), mgr)));

        TestAdapter lowAd = adapter("l", DGAdPlatform.Admob, DGAdGrade.Low, false);
        TestAdapter lowSubs = adapter("s", DGAdPlatform.Admob, DGAdGrade.Low, true);
        // With nothing cached, both plain and subs Low ads are accepted; once a Low ad is cached,
        // subs Low is refused but plain Low is not.
        assertTrue(mgr.shouldCacheAdapter(lowAd) && mgr.shouldCacheAdapter(lowSubs));
        db.pushCache(adapter("l2", DGAdPlatform.Admob, DGAdGrade.Low, false));
        assertTrue(mgr.shouldCacheAdapter(lowAd));
        assertFalse(mgr.shouldCacheAdapter(lowSubs));
        // A cached Middle ad refuses plain Low and pauses Low, while a High subs ad is still
        // accepted.
        db.pushCache(adapter("m", DGAdPlatform.Admob, DGAdGrade.Middle, false));
        assertFalse(mgr.isPaused(high) || mgr.shouldCacheAdapter(lowAd));
        assertTrue(mgr.isPaused(low) && mgr.shouldCacheAdapter(adapter("h", DGAdPlatform.Admob, DGAdGrade.High, true)));
    }
}

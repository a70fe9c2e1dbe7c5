/*
 * Robolectric tests that drive the ad manager end to end through the host activity. Each test
 * starts UnityPlayerActivity, takes the OwlGopherTactic exposed by DGAdHandler, and calls its show
 * and banner methods. The tests then check the callbacks that setUp routes into the events and
 * infos lists. Static fields on MaxAdImpl and InterstitialAd steer fills, failures and paid
 * values. Because those fields, the cache and the remote-config defaults are process-wide, setUp
 * resets them before every test. Asynchronous loads and callbacks only run when a test advances
 * the main looper with idle.
 */
package com.melteno.tactic.owl.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.applovin.impl.mediation.MaxAdImpl;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.inmobiadapter.InmobiHelper;
import com.melteno.middlemediationcombine.DGMiddleMediationHelper;
import com.melteno.tactic.owl.base.adapter.DGAdInterstitialAdapter;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheDataBase;
import com.melteno.tactic.owl.base.placement.DGAdInterstitialPlacement;
import com.melteno.tactic.owl.base.placement.DGAdPlacement;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.pubmatic.sdk.openwrap.core.OpenWrapSDK;

import solitaire.card.classic.bgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGAdFormatsTest {
    /**
     * Callback names in arrival order, kept index-aligned with infos, so infos.get(i) is the ad
     * behind events.get(i).
     */
    private final List<String> events = new ArrayList<>();
    private final List<DGAdInfo> infos = new ArrayList<>();
    /**
     * Receives every A/B-test callback value, nulls included, because
     * abTestCallbackOnFailedMaxLoad counts null entries.
     */
    private final List<DGAdInfo> abTests = new ArrayList<>();
    private Activity activity;
    private OwlGopherTactic tactic;

    @Before
    public void setUp() {
        // These statics outlive a test, so they are reset to a plain AppLovin fill with no failing
        // test name and no paid value.
        MaxAdImpl.fillNetwork = "AppLovin";
        MaxAdImpl.failTestName = null;
        InterstitialAd.paidValueMicros = 0;
        // Empty defaults keep a flag set by an earlier test, such as ad_disable_reward_admob, from
        // reaching this one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // The cache database is a singleton, so ads left by an earlier test would otherwise be
        // shown here.
        clearCache();
        DGAdHandler.INSTANCE.setAdManagerListener(new DGAdManagerListener() {
            @Override
            public void onAdDisplayed(DGAdInfo info) {
                record("displayed", info);
            }

            @Override
            public void onAdHidden(DGAdInfo info) {
                record("hidden", info);
            }

            @Override
            public void onUserRewarded(DGAdInfo info, DGAdReward reward) {
                record("rewarded", info);
            }
        });
        // Revenue events land in the same lists, so the order displayed, revenue, hidden can be
        // asserted as one sequence.
        DGAdHandler.INSTANCE.setAdRevenueListener(info -> record("revenue", info));
        DGAdHandler.INSTANCE.setAdABTestListener(abTests::add);
    }

    /**
     * Both lists are appended together so an event and its info always share one index.
     */
    private void record(String event, DGAdInfo info) {
        events.add(event);
        infos.add(info);
    }

    /**
     * Pops each ad type until pop returns null, leaving no entry of any type.
     */
    private static void clearCache() {
        for (DGAdType type : DGAdType.values()) {
            while (DGAdCacheDataBase.getInstance().pop(type, -1L) != null) ;
        }
    }

    /**
     * Advances the simulated clock and runs every main-looper task that falls due within that
     * span.
     */
    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the app's activity, whose GameActivity starts the ad manager, and runs its start chain. */
    private void startAds() throws InterruptedException {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        tactic = (OwlGopherTactic) DGAdHandler.INSTANCE.getAdManager();
        // The start chain can finish off the main thread, so this polls up to 500 times, about
        // five real seconds, idling the looper each pass until interstitial_0 exists.
        for (int i = 0; i < 500 && tactic.getPlacement("interstitial_0") == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // One more simulated second lets the first loads settle, and the lists are then cleared so
        // a test sees only its own callbacks.
        idle(1);
        events.clear();
        infos.clear();
    }

    @Test
    public void showsInterstitialFromCacheAndByPlatformMask() throws Exception {
        startAds();
        // With no platform given, the self-managed Admob ad is shown and its callbacks arrive at
        // once, with no idle before the assertions.
        tactic.showAd("t1", DGAdType.Interstitial, null);
        assertEquals(Arrays.asList("displayed", "revenue", "hidden"), events);
        assertEquals(DGAdPlatform.Admob, infos.get(0).getPlatform());
        assertEquals(DGAdMedian.Self, infos.get(0).getAdMedian());
        assertEquals("t1", infos.get(0).getToken());
        events.clear();
        infos.clear();
        // Passing the Max platform value selects the MAX-mediated ad, whose callbacks are posted,
        // so the looper must idle first.
        tactic.showAd("t2", DGAdType.Interstitial, DGAdPlatform.Max.getValue());
        idle(1);
        assertEquals(Arrays.asList("displayed", "revenue", "hidden"), events);
        assertEquals(DGAdMedian.Max, infos.get(0).getAdMedian());
        assertEquals("t2", infos.get(0).getToken());
    }

    @Test
    public void maxInterstitialReportsGooglePaidValue() throws Exception {
        MaxAdImpl.fillNetwork = "AdMob";
        // 2,500,000 micros is 2.5 per impression, which is an eCPM of 2500.0 per thousand;
        // infos.get(1) is the revenue event that carries it.
        InterstitialAd.paidValueMicros = 2_500_000;
        startAds();
        // Changed after start, so only the reload that follows the first hide fills as Google Ad
        // Manager.
        MaxAdImpl.fillNetwork = "Google Ad Manager";
        tactic.showAd("t", DGAdType.Interstitial, DGAdPlatform.Max.getValue());
        idle(1);
        assertEquals(Arrays.asList("displayed", "revenue", "hidden"), events);
        assertEquals(2500.0, infos.get(1).getEcpm(), 0);
        assertEquals("Admob", infos.get(1).getRevenueSource());
        events.clear();
        infos.clear();
        // The hidden ad was loaded again, now filled by Google Ad Manager.
        tactic.showAd("t", DGAdType.Interstitial, DGAdPlatform.Max.getValue());
        idle(1);
        assertEquals(2500.0, infos.get(1).getEcpm(), 0);
        assertEquals("GoogleAdManager", infos.get(1).getRevenueSource());
    }

    @Test
    public void rewardedVideoRewardsTheUser() throws Exception {
        startAds();
        tactic.showAd("r", DGAdType.RewardedVideo, null);
        idle(1);
        // Index above zero because displayed is recorded before rewarded.
        int rewarded = events.indexOf("rewarded");
        assertTrue(rewarded > 0);
        assertEquals(DGAdType.RewardedVideo, infos.get(rewarded).getAdType());
        assertEquals("r", infos.get(rewarded).getToken());
    }

    @Test
    public void selfManagedRewardedVideoRewardsAndPays() throws Exception {
        InterstitialAd.paidValueMicros = 2_500_000;
        startAds();
        tactic.showAd("r", DGAdType.RewardedVideo, DGAdPlatform.Admob.getValue());
        // Self-managed rewarded ads report rewarded between revenue and hidden, so infos.get(2) is
        // the reward and infos.get(1) the revenue.
        assertEquals(Arrays.asList("displayed", "revenue", "rewarded", "hidden"), events);
        assertEquals(DGAdMedian.Self, infos.get(2).getAdMedian());
        assertEquals(DGAdPlatform.Admob, infos.get(2).getPlatform());
        assertEquals("r", infos.get(2).getToken());
        assertEquals(2500.0, infos.get(1).getEcpm(), 0);
    }

    @Test
    public void disabledRewardAdmobRequestsNoAdmobRewarded() throws Exception {
        // Set before startAds so the flag is already in place when loading begins; idle(5) then
        // gives the load rounds time to run.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_disable_reward_admob", true));
        startAds();
        idle(5);
        DGAdCacheDataBase db = DGAdCacheDataBase.getInstance();
        // No Admob rewarded ad is cached, while Google Ad Manager rewarded ads still fill.
        assertEquals(0, db.count(DGAdType.RewardedVideo, DGAdPlatform.Admob.getValue()));
        assertTrue(db.count(DGAdType.RewardedVideo, DGAdPlatform.GoogleAdManager.getValue()) > 0);
    }

    @Test
    public void bannerShowsAtTopAndHides() throws Exception {
        startAds();
        tactic.showBanner("banner_0", true);
        ViewGroup content = activity.findViewById(R.id.ad_parent_layout);
        // The banner is expected as the last child added to ad_parent_layout, pinned top-right.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof DGAdBannerView);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        tactic.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void mediationHelpersStartAmazonPubMaticAndInMobi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DGMiddleMediationHelper.INSTANCE.init(context, "amazon-key");
        // The second call with an empty key must not replace the key stored by the first.
        DGMiddleMediationHelper.INSTANCE.init(context, "");
        assertEquals("amazon-key", AdRegistration.getAppKey());
        assertTrue(OpenWrapSDK.getApplicationInfo().getStoreURL().toString().endsWith(context.getPackageName()));

        // InMobiUnifiedIdService.pushed persists across tests, so counts are measured from this
        // baseline.
        int pushed = InMobiUnifiedIdService.pushed.size();
        // With InMobi marked uninitialised, the upload still stores the advertising id as gps_adid
        // but pushes nothing.
        InMobiSdk.initialized = false;
        InmobiHelper.INSTANCE.inmobiDataUpload(context);
        // The sleep lets background work run before the looper is idled for four simulated
        // seconds.
        Thread.sleep(300);
        idle(4);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        assertEquals(id, context.getSharedPreferences("DGAd_Preferences", Context.MODE_PRIVATE).getString("gps_adid", null));
        assertEquals(pushed, InMobiUnifiedIdService.pushed.size());
        startAds(); // MAX's start initialises InMobi; Supports.init uploads
        Thread.sleep(300);
        idle(4);
        // Once start has initialised InMobi, exactly one push follows, carrying the advertising id
        // as appSpecificUniqueId.
        assertEquals(pushed + 1, InMobiUnifiedIdService.pushed.size());
        assertEquals(id, InMobiUnifiedIdService.pushed.get(pushed).getExtras().get("appSpecificUniqueId"));
    }

    @Test
    public void invalidatedAdapterIsReportedAsFailureAndNeverShown() throws Exception {
        startAds();
        List<DGAdErrorCode> failures = new ArrayList<>();
        // Records each failure code before handing it on to the normal handling.
        DGAdInterstitialPlacement placement = new DGAdInterstitialPlacement("interstitial_0", null, null, false, tactic) {
            @Override
            public void onInterstitialFailed(DGAdInterstitialAdapter adapter, DGAdErrorCode error) {
                failures.add(error);
                super.onInterstitialFailed(adapter, error);
            }
        };
        DGAdAdapter adapter = placement.adapterForPlatform("inter_admob_high");
        // After invalidation, the next lookup returns null and reports ADAPTER_NOT_FOUND exactly
        // once; a later lookup never yields the invalidated instance.
        adapter.invalidate();
        assertNull(placement.adapterForPlatform("inter_admob_high"));
        assertEquals(Arrays.asList(DGAdErrorCode.ADAPTER_NOT_FOUND), failures);
        assertNotSame(adapter, placement.adapterForPlatform("inter_admob_high"));

        // The invalidated adapter is the only cached entry, so show must display nothing and fire
        // no callbacks.
        clearCache();
        DGAdCacheDataBase.getInstance().pushCache(adapter);
        placement.show();
        idle(1);
        assertTrue(events.isEmpty());
    }

    @Test
    public void maxDisplayFailureIsReportedAsHidden() throws Exception {
        startAds();
        DGAdAdapter adapter = tactic.getPlacement("interstitial_0").getMaxAd().getAdapter();
        // Showing the same MAX adapter twice makes the second, failed display report a single
        // hidden with no displayed.
        adapter.showAd();
        adapter.showAd();
        idle(1);
        assertEquals(Arrays.asList("displayed", "revenue", "hidden", "hidden"), events);
    }

    @Test
    public void subsDismissalRefreshesBothCaches() throws Exception {
        startAds();
        DGAdInterstitialPlacement inter = (DGAdInterstitialPlacement) tactic.getPlacement("interstitial_0");
        DGAdPlacement rewarded = tactic.getPlacement("rewarded_0");
        // Subs adapters for both ad types and one plain adapter are cached together so that a
        // dismissal can be checked against each.
        DGAdAdapter interSubs = inter.buildAdapter("inter_subs_low");
        DGAdAdapter rewardSubs = new DGAdInterstitialAdapter("reward_subs_high",
                rewarded.getPlatformInfo("reward_subs_high"), DGAdType.RewardedVideo, inter);
        DGAdAdapter plain = inter.buildAdapter("inter_admob_low");
        for (DGAdAdapter adapter : Arrays.asList(interSubs, rewardSubs, plain)) {
            DGAdCacheDataBase.getInstance().pushCache(adapter);
        }
        // Dismissing a plain ad leaves the subs entries valid; dismissing a subs ad invalidates
        // the subs entries of both types but not the plain one.
        inter.onInterstitialDismissed((DGAdInterstitialAdapter) plain);
        assertFalse(interSubs.isInvalidated() || rewardSubs.isInvalidated());
        inter.onInterstitialDismissed((DGAdInterstitialAdapter) inter.buildAdapter("inter_subs_high"));
        assertTrue(interSubs.isInvalidated() && rewardSubs.isInvalidated());
        assertFalse(plain.isInvalidated());
    }

    @Test
    public void abTestCallbackOnFailedMaxLoad() throws Exception {
        // A null fill network makes MAX loads fail, and each failure sends at least one null
        // A/B-test info.
        MaxAdImpl.fillNetwork = null;
        startAds();
        assertTrue(abTests.size() >= 2 && abTests.stream().allMatch(info -> info == null));
        abTests.clear();
        // Naming a failing test makes a later failed load, reached within three simulated seconds,
        // report that name as the network unit id.
        MaxAdImpl.failTestName = "test_b";
        idle(3);
        assertEquals("test_b", abTests.get(0).getNetworkUnitId());
    }
}

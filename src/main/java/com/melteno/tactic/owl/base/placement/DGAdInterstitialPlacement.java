/*
 * Serves interstitial ads for one placement from two sources: per-platform adapters kept in a
 * cache manager, and an optional MAX-mediated interstitial. Self-managed adapters are built by
 * buildAdapter, report loads, failures and expiry to the cache manager, and are taken from the
 * cache on show(). MAX callbacks build a DGAdInfo from the MaxAd plus the revenue fields stored on
 * this object. When the loaded MAX ad comes from AdMob or Ad Manager, this object becomes that
 * ad's paid-event listener, so onPaidEvent overwrites those revenue fields and later MAX callbacks
 * report the new values. Every event is forwarded to the placement listener when one is set.
 */
package com.melteno.tactic.owl.base.placement;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.melteno.admobadapter.AdmobHelper;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdRevenueSource;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.googleadmanageradapter.GoogleAdManagerHelper;
import com.melteno.tactic.owl.base.adapter.DGAdInterstitialAdapter;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.internal.DGAdAdapter;
import com.melteno.tactic.owl.base.internal.DGAdCacheDataBase;
import com.melteno.tactic.owl.base.internal.DGAdCacheMgr;
import com.melteno.tactic.owl.base.listener.DGAdPlacementListener;
import com.melteno.tactic.owl.base.max.DGAdMaxAd;
import com.melteno.tactic.owl.base.max.DGAdMaxAdAdapter;
import com.melteno.tactic.owl.base.max.DGAdMaxInterstitial;
import com.melteno.tactic.owl.base.type.DGAdErrorCode;
import com.melteno.tactic.owl.base.util.DGAdInfoBuilder;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONObject;

import java.util.Map;

public class DGAdInterstitialPlacement extends DGAdPlacement
        implements DGAdInterstitialAdapter.Listener, DGAdMaxAd.Listener
        , OnPaidEventListener {

    /**
     * Cleared just before each self-managed adapter is shown and set true by that adapter's click
     * callback.
     */
    private boolean mClicked = false;
    /**
     * The revenue fields are shared by every DGAdInfo built in the MAX callbacks; onAdLoaded
     * resets value and currency, and onPaidEvent overwrites all three.
     */
    private double revenueValue = 0.0;
    private String revenueCurrency = "USD";
    /**
     * onAdLoaded never resets this, so after a paid event it keeps the last source until the next
     * paid event.
     */
    private String revenueSource = "Max";

    /**
     * Set from the network name in onAdLoaded; onPaidEvent reads it to choose the revenue source
     * label.
     */
    private boolean isAdmobAd = false;

    public DGAdInterstitialPlacement(String placementId, String maxUnitId, String bidUnitId, boolean bid, DGAdPlacementListener listener) {
        super(placementId, listener);

        // The MAX interstitial is created only for a non-empty MAX unit id.
        if (!TextUtils.isEmpty(maxUnitId)) {
            double subs = getPlacementData().getOption().getSubsDiscount();

            // A non-empty debug unit id replaces maxUnitId; the bid unit id, bid flag and
            // subscription discount are passed unchanged.
            JSONObject debugSets = DataTransferStation.INSTANCE.getDebugSettings();
            String mxInter = debugSets.optString("debug_owl_max_inter_unit_id");
            if (mxInter.isEmpty()) {
                maxAd = new DGAdMaxInterstitial(maxUnitId, bidUnitId, bid, subs, this);
            } else {
                maxAd = new DGAdMaxInterstitial(mxInter, bidUnitId, bid, subs, this);
            }
        }
        // Runs whether or not a MAX ad was created, so the self-managed cache always gets the
        // interstitial request rounds.
        getCacheMgr().setRequestRounds(DGAdCacheMgr.getInterRequestRounds());
    }

    /**
     * A null or invalidated adapter is reported as an exception and nothing is shown. Otherwise
     * the adapter becomes current before showAd, so the show, click and dismiss callbacks it fires
     * refer to the active adapter.
     */
    private void showAdapter(DGAdAdapter adapter) {
        if (adapter == null || adapter.isInvalidated()) {
            if (adapter == null) {
                DGAdHandler.INSTANCE.onException("DGAdInterstitialPlacement showAdapter:null");
            } else {
                DGAdHandler.INSTANCE.onException("DGAdInterstitialPlacement showAdapter:" + adapter.getPlatform());
            }
            return;
        }
        DGAdLog.d("DGAdInterstitialPlacement showAdapter:%s", adapter.getPlatformId());
        mClicked = false;
        setCurrentAdapter(adapter);
        adapter.showAd();
    }


    @Override
    public void show() {
        super.show();
        // On an empty cache popCache gives null, which showAdapter reports as an exception.
        DGAdAdapter adapter = popCache();
        showAdapter(adapter);
    }

    @Override
    public void showWithPlatforms(long platforms) {
        super.showWithPlatforms(platforms);
        DGAdAdapter adapter = popCache(platforms);
        // Unlike show(), an empty cache for the requested platforms is only logged, not reported
        // as an exception.
        if (adapter != null) {
            showAdapter(adapter);
        } else {
            DGAdLog.e("showADByPlatforms no cache!");
        }
    }

    @Override
    public DGAdAdapter adapterForPlatform(String platformId) {
        DGAdAdapter adapter = super.adapterForPlatform(platformId);
        // An invalidated adapter goes through the failure path, so the cache manager records
        // ADAPTER_NOT_FOUND, and the caller gets null as if no adapter existed.
        if (adapter != null && adapter.isInvalidated()) {
            onInterstitialFailed((DGAdInterstitialAdapter) adapter, DGAdErrorCode.ADAPTER_NOT_FOUND);
            return null;
        }
        return adapter;
    }

    @Override
    public DGAdAdapter buildAdapter(String platformId) {
        Map<String, Object> options = getPlatformInfo(platformId);
        return new DGAdInterstitialAdapter(platformId, options, getAdtype(), this);
    }

    @Override
    public void onInterstitialStartLoad() {
        if (mListener != null) {
            mListener.onAdStartLoad(DGAdType.Interstitial, "Self");
        }
    }

    @Override
    public void onInterstitialLoaded(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onInterstitialLoaded:%s", adapter.getPlatformId());
        // The cache manager records the load before the listener hears of it.
        getCacheMgr().onAdLoaded(adapter);
        if (mListener != null) {
            mListener.onPlacementLoaded(this, adapter.getAdInfo());
        }
    }

    @Override
    public void onInterstitialFailed(DGAdInterstitialAdapter adapter, DGAdErrorCode error) {
        DGAdLog.v("onInterstitialFailed:%s", adapter.getPlatformId());
        getCacheMgr().onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onInterstitialShown(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onInterstitialShown:%s", adapter.getPlatformId());
        // The placement token is stamped on the ad info before the listener sees it.
        adapter.getAdInfo().setToken(getToken());
        if (mListener != null) {
            mListener.onPlacementDisplayed(this, adapter.getAdInfo());
        }
    }

    @Override
    public void onInterstitialClicked(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onInterstitialClicked:%s", adapter.getPlatformId());
        mClicked = true;
        if (mListener != null) {
            mListener.onPlacementClicked(this, adapter.getAdInfo());
        }
    }

    @Override
    public void onLeaveApplication(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onLeaveApplication:%s", adapter.getPlatformId());
    }

    @Override
    public void onInterstitialDismissed(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onInterstitialDismissed:%s", adapter.getPlatformId());
        // Dismissing a subscription adapter refreshes both the interstitial and rewarded-video
        // caches.
        if (adapter.isSubs()) {
            DGAdCacheDataBase.getInstance().refresh(DGAdType.Interstitial);
            DGAdCacheDataBase.getInstance().refresh(DGAdType.RewardedVideo);
        }
        if (mListener != null) {
            mListener.onPlacementHidden(this, adapter.getAdInfo());
        }
        // Cleared after the hidden event, so a later show starts with no current adapter.
        setCurrentAdapter(null);
    }

    @Override
    public void onInterstitialExpired(DGAdInterstitialAdapter adapter) {
        DGAdLog.v("onInterstitialExpired:%s", adapter.getPlatformId());
        // Expiry goes to the cache manager, which decides what to do with the stale entry; the
        // listener is not told.
        getCacheMgr().onCacheExpired(adapter);
    }


    @Override
    public void onRevenuePaid(DGAdInterstitialAdapter adapter) {
        // The token is stamped here too, as in onInterstitialShown.
        adapter.getAdInfo().setToken(getToken());
        if (mListener != null) {
            mListener.onPlacementRevenuePaid(this, adapter.getAdInfo());
        }
    }

    // DGAdMaxAd.Listener
    @Override
    public void onAdStartLoad(DGAdType type) {
        if (mListener != null) {
            mListener.onAdStartLoad(type, "Max");
        }
    }

    @Override
    public void onAdLoaded(DGAdMaxAd ad) {
        DGAdMaxAdAdapter adapter = ad.getAdapter();
        com.melteno.googlead.common.utils.DGAdLog.INSTANCE.d("DGAdInterstitialPlacement", "插屏 : " + ad.getMaxAd().getNetworkName());
        // The MAX adapter goes into the shared cache database, next to the self-managed adapters.
        DGAdCacheDataBase.getInstance().pushCache(adapter);
        MaxAd mad = ad.getMaxAd();
        // Reset, so the info built at load carries 0.0 USD; an actual value can only come from a
        // later onPaidEvent.
        revenueValue = 0.00d;
        revenueCurrency = "USD";
        String networkName = mad.getNetworkName();
        // The checks are case-insensitive substring matches. For example, "Google Ad Manager"
        // contains "ad manager" but not "admob", so only the second branch runs.
        if ( !TextUtils.isEmpty(networkName) && networkName.toLowerCase().contains("admob")){
            DGAdLog.d("DGAdInterstitialPlacement admob插屏价格:%s", ad.getAdapter().getFloorEcpm());
            InterstitialAd intersAd = AdmobHelper.getInterstitialAd(mad);
            isAdmobAd = true;
            intersAd.setOnPaidEventListener(this);
        }
        if ( !TextUtils.isEmpty(networkName) && networkName.toLowerCase().contains("ad manager")){
            DGAdLog.d("DGAdInterstitialPlacement google激励价格:%s", ad.getAdapter().getFloorEcpm());
            AdManagerInterstitialAd intersAd = GoogleAdManagerHelper.getInterstitialAd(GoogleAdManagerHelper.getGamMAXAdapter(mad));
            isAdmobAd = false;
            intersAd.setOnPaidEventListener(this);
        }

        if (mListener != null) {
            // No transaction id exists yet at load, hence null; display and later callbacks pass
            // ad.getTransactionId().
            DGAdInfo info = DGAdInfoBuilder.build(
                    ad.getMaxAd(),
                    getToken(),
                    null,
                    revenueValue,
                    revenueCurrency,
                    revenueSource);
            mListener.onPlacementLoaded(this, info);
            // The A/B test callback runs only when a listener is set and the built info is
            // non-null.
            if (info != null) {
                DGAdHandler.INSTANCE.getAdABTestListener().onABTestCallback(info);
            }
        }
    }

    @Override
    public void onAdDisplayed(DGAdMaxAd ad) {
        if (mListener != null) {
            DGAdInfo info = DGAdInfoBuilder.build(
                    ad.getMaxAd(),
                    getToken(),
                    ad.getTransactionId(),
                    revenueValue,
                    revenueCurrency,
                    revenueSource);
            mListener.onPlacementDisplayed(this, info);
        }
    }

    @Override
    public void onAdHidden(DGAdMaxAd ad) {
        if (mListener != null) {
            DGAdInfo info = DGAdInfoBuilder.build(
                    ad.getMaxAd(),
                    getToken(),
                    ad.getTransactionId(),
                    revenueValue,
                    revenueCurrency,
                    revenueSource);
            mListener.onPlacementHidden(this, info);
        }
        setCurrentAdapter(null);
    }

    @Override
    public void onAdClicked(DGAdMaxAd ad) {
        if (mListener != null) {
            DGAdInfo info = DGAdInfoBuilder.build(
                    ad.getMaxAd(),
                    getToken(),
                    ad.getTransactionId(),
                    revenueValue,
                    revenueCurrency,
                    revenueSource);
            mListener.onPlacementClicked(this, info);
        }
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError maxError) {
        DGAdInfo info = null;
        MaxAdWaterfallInfo waterfall = maxError.getWaterfall();
        if(waterfall != null) {
            // The info is built from the waterfall's test name; without a waterfall it stays null
            // and the A/B test callback still receives null.
            info = DGAdInfoBuilder.build(waterfall.getTestName(), unitId, DGAdType.Interstitial);
        }
        DGAdHandler.INSTANCE.getAdABTestListener().onABTestCallback(info);
    }

    @Override
    public void onAdDisplayFailed(DGAdMaxAd ad, MaxError error) {
        // A display failure is treated as a hide, so the listener gets onPlacementHidden and the
        // current adapter is cleared.
        onAdHidden(ad);
    }

    @Override
    public void onRevenuePaid(DGAdMaxAd ad) {
        if (mListener != null) {
            // Uses whatever revenue fields are stored now, which may be the load-time zero or
            // values from an earlier onPaidEvent.
            DGAdInfo info = DGAdInfoBuilder.build(
                    ad.getMaxAd(),
                    getToken(),
                    ad.getTransactionId(),
                    revenueValue,
                    revenueCurrency,
                    revenueSource);
            mListener.onPlacementRevenuePaid(this, info);
        }
    }

    // Paid event from the Google ad: records the reported ad value and its source
    @Override
    public void onPaidEvent(AdValue adValue) {
        // The micros value is divided by 1000; for example 2,500,000 micros gives 2500.0.
        revenueValue = adValue.getValueMicros() / 1000.0d;
        revenueCurrency = adValue.getCurrencyCode();
        // isAdmobAd comes from the most recent MAX load, so it labels the source for the ad
        // registered there.
        if (isAdmobAd){
            revenueSource = DGAdRevenueSource.Admob.name();
        }else {
            revenueSource = DGAdRevenueSource.GoogleAdManager.name();
        }
        DGAdLog.d("DGAdInterstitialPlacement 真实插屏价格:%s", revenueValue);
    }
}

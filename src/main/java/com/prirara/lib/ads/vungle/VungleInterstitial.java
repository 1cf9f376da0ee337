/*
 * Interstitial adapter over the Vungle SDK, with one instance for the process. loadAd stores the
 * ad data and, if the SDK is not yet initialized, starts init and returns; the init listener later
 * calls markInitialized and prepareLoad(1). prepareLoad takes the placement id from the ad id and
 * asks Vungle to load it, with results going to the load listener. showAd plays the ad when Vungle
 * can play that placement.
 */
package com.prirara.lib.ads.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdData;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public final class VungleInterstitial extends InterstitialAdapter {
    private static VungleInterstitial instance = new VungleInterstitial();
    public String placementId = "";

    private final LoadAdCallback loadCallback;
    protected final PlayAdCallback playCallback;

    private VungleInterstitial() {
        loadCallback = new VungleInterstitialLoadListener(this);
        playCallback = new VungleInterstitialPlayListener(this);
    }

    public static VungleInterstitial getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData ad) {
        if (ad != null) {
            // A null ad keeps the earlier data, which prepareLoad still uses.
            adData = ad;
        }

        if (!Vungle.isInitialized()) {
            VungleSdk.getInstance().initVungle();
            return;
        }
        // While a load is in flight, a call with new ad data returns; a null ad still reloads.
        if (loading && ad != null) {
            return;
        }

        super.loadAd(ad);
        prepareLoad(0);

    }

    public void prepareLoad(int io) {

        // io 1 comes from the init listener and first runs the base load; with 0, loadAd has
        // already done so.
        if (io == 1) {
            super.loadAd(adData);
        }

        // the placement id follows the first "_" of the ad id
        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            // Example: adId "x_abc_d" gives "abc_d"; with no "_", or with one at index 0, the
            // previous placementId stays.
            int idx = adData.adId.indexOf("_");
            if (idx > 0) {
                placementId = adData.adId.substring(idx + 1);
            }
        }
        if (TextUtils.isEmpty(placementId)) {
            loading = false;
            return;
        }
        Logger.logDetail("VungleInterstitial", "onAdStartLoad", "vungle", "interstitial", null, "load ad, id = " + placementId);
        Vungle.loadAd(placementId, loadCallback);
    }

    @Override
    public boolean isAdReady() {
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void showAd(String page) {
        // Needs adData from an earlier load; the page is stored even if nothing plays.
        adData.page = page;
        if (isAdReady()) {
            final AdConfig adConfig = new AdConfig();
            Vungle.playAd(placementId, adConfig, playCallback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    public void markInitialized() {
        // Called on init success, so the load that follows counts as in flight until the load
        // listener's success clears it.
        loading = true;
    }

    @Override
    public String getPlacementName() {
        return "nvungle";
    }
}

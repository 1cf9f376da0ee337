/*
 * Interstitial adapter for Vungle. onLoaded requests the placement parsed from the ad id, canShow
 * asks the SDK whether it can play it, and setPage plays it. Results come back through the two
 * callback objects built per instance, which update isLoading and isShowing and report to config.
 */
package com.prirara.lib.nads.vungle;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleInterstitialAd extends InterstitialAdapter {

    /**
     * Both callbacks hold this adapter, so their results change its flags and report through its
     * config.
     */
    private final LoadAdCallback interstitialLoadCallback = new VungleInterstitialLoadCallback(this);
    protected final PlayAdCallback playAdCallback = new VungleInterstitialPlayCallback(this);

    public VungleInterstitialAd() {
    }

    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }


    @Override
    public void onLoaded() {
        // With no ad there is nothing to load: loading is cleared and nothing is reported.
        if (this.adBase == null) {
            isLoading = false;
            return;
        }

        // When the SDK is not up, this load fails at once and an init is started; the load itself
        // is not retried here.
        if (!Vungle.isInitialized()) {
            if (Logger.isDebug()) {
                Logger.logDetail("VungleInterstitial", "load ad", "vungle", "all", "", "not init");
            }
            isLoading = false;
            config.reportError(adBase, "VungleSdk not init", null);
            VungleInitializer.init();
            return;
        }

        String placementId = VungleInitializer.getPlacementId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_Vungle_interstitial_loadAd_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            // Marked as loading before the request; the load callback clears it on success or
            // error.
            isLoading = true;
            config.reportLoadStart(adBase);
            Vungle.loadAd(placementId, interstitialLoadCallback);
        } else {
            isLoading = false;
            config.reportError(adBase, "Vungle interstitial AdStartLoad error, placementId is null", null);
        }
    }

    /**
     * Uses the adId argument, not adBase.adId. When the ad can play, adBase becomes the configured
     * interstitial for that placement if one exists. An exception is logged and returns whatever
     * isReady held at that point.
     */
    @Override
    public boolean canShow(String adId) {
        boolean isReady = false;
        try {
            String placementId = VungleInitializer.getPlacementId(adId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                if (isReady) {
                    AdBase ad = VungleInitializer.getAdByPlacement("interstitial", placementId);
                    if (ad != null) {
                        adBase = ad;
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("Vungle interstitial show error, placementId is null");
                }
            }
            return isReady;
        } catch (Exception e) {
            Logger.logInfo("Vungle interstitial ready Exception!");
        }
        return isReady;
    }

    @Override
    public String getType() {
        return "vungle";
    }

    @Override
    public void setPage(String page) {
        // A default AdConfig with no options changed.
        AdConfig adConfig = new AdConfig();
        String placementId = VungleInitializer.getPlacementId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_Vungle_interstitial_show_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, adConfig, playAdCallback);
            } catch (Exception e) {
                // A play exception is only logged; nothing is reported to config on this path.
                Logger.logError(e);
            }
        } else {
            config.reportError(adBase, "Vungle interstitial show error, placementId is null", null);
        }
    }
}

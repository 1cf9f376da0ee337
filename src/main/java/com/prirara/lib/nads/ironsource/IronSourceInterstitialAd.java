/*
 * Interstitial adapter over the IronSource demand-only interstitial API for one placement.
 * onLoaded starts the SDK if needed and requests a load. canShow polls readiness, and setPage
 * shows the ad. Each of these three gets the SDK instance id from adBase.adId through
 * IronSourceManager.getInstanceId and falls back to instance "0" when there is none. Load and show
 * results arrive later in IronSourceInterstitialListener, which finds this adapter again through
 * AdManager's cache. When the ad is ready, canShow may swap adBase for the placement registered
 * for the instance, so a later setPage records the page on that object.
 */
package com.prirara.lib.nads.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;

public class IronSourceInterstitialAd extends InterstitialAdapter {

    @Override
    public void onLoaded() {

        try {
            // initSdk returns without starting anything when no app key is configured, so
            // isInitialized can still be false after this call.
            if(!IronSourceManager.isInitialized){
                IronSourceManager.initSdk();
            }

            String instanceId = IronSourceManager.getInstanceId(adBase.adId);
            if(Logger.isDebug()){
                Logger.logInfo("NGAds_Ironsrc_interstitial_loadAd_instanceId: "+ instanceId);
            }

            // An adId with no second "_"-separated part yields null, e.g. "abc" gives null, so the
            // request goes to instance "0".
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (Logger.isDebug()) {
                    Logger.logErrorMessage("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                }
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            // Reported only after the load request was issued without throwing; success or failure
            // is reported later by the listener.
            config.onAdStartLoad(adBase);
        } catch (Exception e) {
            // On any exception the load is abandoned: isLoading is cleared and onAdStartLoad is
            // never reported.
            isLoading = false;
            Logger.logError("IronSource interstitial loadAd error", e);
        }
    }

    @Override
    public boolean canShow(String page) {

        try {
            boolean isReady;
            String instanceId = IronSourceManager.getInstanceId(adBase.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                isReady = IronSource.isISDemandOnlyInterstitialReady(instanceId);
                // Swap in the AdBase registered for this instance, the same object the listener
                // looks up; a null lookup keeps the current adBase.
                if (isReady) {
                    AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
                    if (null != data) {
                        adBase = data;
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logErrorMessage("Ironsrc Interstitial isReady: instanceId is null, will use default instanceId 0");
                }
                // The fallback path checks instance "0" but leaves adBase unchanged.
                isReady = IronSource.isISDemandOnlyInterstitialReady("0");
            }
            return isReady;
        } catch (Exception e) {
            Logger.logError("Ironsrc interstitial ready error", e);
        }
        // Any exception is treated as not ready.
        return false;
    }

    /**
     * This shows the ad rather than only storing the page: it records the page on adBase, then
     * asks the SDK to show the resolved instance, and the outcome returns through the listener's
     * opened, show-succeeded or show-failed callbacks.
     */
    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            String instanceId = IronSourceManager.getInstanceId(adBase.adId);
            if(Logger.isDebug()){
                Logger.logInfo("NGAds_Ironsrc_interstitial_show_instanceId: "+ instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (Logger.isDebug()) {
                    Logger.logErrorMessage("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            Logger.logError("Ironsrc interstitial show error", e);
        }
    }

    /**
     * Always false; readiness is checked through canShow instead.
     */
    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    /**
     * The same string that IronSourceManager.getAdData uses as its key prefix.
     */
    @Override
    public String getType() {
        return "ironsrc";
    }
}

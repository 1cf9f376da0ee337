/*
 * Wraps the Appnext full-screen Interstitial. onLoaded creates a new instance and starts a load,
 * InterstitialCallbackListener turns its callbacks into isShowing changes and config events, and
 * setPage displays it. isReady reflects isShowing, which the listener sets on load and clears on
 * close or error.
 */
package com.prirara.lib.nads.appnext;

import com.appnext.ads.interstitial.Interstitial;
import com.prirara.lib.ads.appnext2.AppnextAdListener;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class AppnextInterstitialAd extends InterstitialAdapter {

    Interstitial interstitial;

    @Override
    public void onLoaded() {
        try {
            // Each call builds a fresh Interstitial and replaces the field, so onAdInit fires on
            // every load.
            config.onAdInit(adBase);
            interstitial = new Interstitial(AppInitializer.application, adBase.adId);

            // One listener object is registered for all five callbacks.
            AppnextAdListener appnextAdListener = createCallback();
            interstitial.setOnAdLoadedCallback(appnextAdListener);
            interstitial.setOnAdOpenedCallback(appnextAdListener);
            interstitial.setOnAdClickedCallback(appnextAdListener);
            interstitial.setOnAdClosedCallback(appnextAdListener);
            interstitial.setOnAdErrorCallback(appnextAdListener);
            interstitial.loadAd();

            config.onLoadEnd(adBase);
        } catch (Exception e) {
            Logger.logError("initAd error", e);
        }
    }

    public AppnextAdListener createCallback() {
        return new InterstitialCallbackListener(this);
    }


    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public void setPage(String page) {
        // Records the page and shows the ad in one step; it does nothing until onLoaded has
        // created the interstitial.
        try {
            if(interstitial != null) {
                adBase.page = page;
                interstitial.showAd();
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    @Override
    public String getType() {
        return "appnext";
    }
}

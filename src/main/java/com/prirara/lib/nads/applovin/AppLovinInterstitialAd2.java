/*
 * Loads and shows a full-screen AppLovin interstitial. onLoaded requests an ad, by zone id unless
 * the id is a default one, and AppLovinInterstitialLoadListener stores the result in loadedAd and
 * sets isShowing. setPage is the show step: it builds a fresh dialog with display, click and video
 * listeners and renders the stored ad once. It then clears loadedAd and isShowing, so the same ad
 * cannot be shown twice.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.common.Logger;

public class AppLovinInterstitialAd2 extends InterstitialAdapter {
    /**
     * Set only by the load listener and cleared as soon as the ad is shown; null means nothing is
     * waiting to be displayed.
     */
    AppLovinAd loadedAd;

    @Override
    public void onLoaded() {
        try {
            // pendingPage holds the ad id, which doubles as the zone id for the zone request
            // below.
            pendingPage = adBase.adId;
            // A default id loads any interstitial, anything else is a zone id
            if ("default".equals(pendingPage)
                    || "applovin".equals(pendingPage)) {
                AppLovinSdk
                        .getInstance(AppInitializer.application.getApplicationContext())
                        .getAdService()
                        .loadNextAd(AppLovinAdSize.INTERSTITIAL, createLoadListener());
            } else {
                AppLovinSdk
                        .getInstance(AppInitializer.application.getApplicationContext())
                        .getAdService()
                        .loadNextAdForZoneId(pendingPage, createLoadListener());
            }
            config.onLoadStart(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * Each request and each dialog gets new listener objects, all bound to this adapter.
     */
    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinInterstitialLoadListener(this);
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinInterstitialClickListener(this);
    }

    private AppLovinAdVideoPlaybackListener createVideoListener() {
        return new AppLovinInterstitialVideoListener(this);
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AdDisplayListener(this);
    }

    @Override
    public boolean isReady() {
        // True from a successful load until the ad is shown or a load fails.
        return isShowing;
    }

    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            // A new dialog is created on every call, so its listeners are set for each show rather
            // than once per adapter.
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd
                    .create(AppLovinSdk.getInstance(
                            AppInitializer.application.getApplicationContext()),
                            AppInitializer.application.getApplicationContext());
            dialog.setAdDisplayListener(createDisplayListener());
            dialog.setAdClickListener(createClickListener());
            dialog.setAdVideoPlaybackListener(createVideoListener());
            // With no loaded ad, the dialog is built but never shown and no callback fires.
            if (loadedAd != null) {
                dialog.showAndRender(loadedAd);
                loadedAd = null;
                isShowing = false;
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    @Override
    public String getType() {
        return "applovin";
    }
}

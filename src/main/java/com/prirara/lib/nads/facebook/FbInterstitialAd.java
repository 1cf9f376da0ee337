/*
 * Loads a Facebook full-screen interstitial and shows it when the host calls setPage. onLoaded
 * creates a fresh InterstitialAd for each request but keeps one listener across requests. isReady
 * needs the SDK to report the ad as loaded and not invalidated, and also needs the isShowing flag.
 * setPage clears that flag before showing.
 */
package com.prirara.lib.nads.facebook;

import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class FbInterstitialAd extends InterstitialAdapter {

    private InterstitialAdListener adListener;
    private InterstitialAd interstitialAd;


    @Override
    public void onLoaded() {
        try {
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            if (AdFlags.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            if (adListener == null) {
                adListener = createAdListener();
            }
            // Request an ad
            config.onRequest(adBase);
            // Instantiate an InterstitialAd view
            interstitialAd = new InterstitialAd(AppInitializer.application, adBase.adId);

            interstitialAd.setAdListener(adListener);

            config.onLoadStart(adBase);

            // Request an ad
            interstitialAd.loadAd();
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }


    @Override
    public boolean isReady() {
        // A null, unloaded or invalidated ad is not ready, whatever isShowing says.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return false;
        }
        if (interstitialAd.isAdInvalidated()) {
            return false;
        }
        return isShowing;
    }


    @Override
    public void setPage(String page) {
        try {
            // Cleared first, so isReady turns false even if show() throws.
            isShowing = false;
            if (interstitialAd != null) {
                interstitialAd.show();
                // The page is recorded only after show() returns without throwing.
                adBase.page = page;
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }


    private InterstitialAdListener createAdListener() {
        return new FacebookInterstitialListener(this);
    }

    @Override
    public String getType() {
        return "facebook";
    }
}

/*
 * Receives batch results from the NativeAdsManager built in FacebookNativeManager and writes them
 * into that manager's shared state. On success it marks the batch loaded, clears loading, resets
 * the batch budget and stamps the time on the native ad singleton; on failure it marks the batch
 * not loaded and hands off to reloadAd, which may retry or move to another ad id layer.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.prirara.lib.common.Logger;

class FacebookAdsManagerListener implements NativeAdsManager.Listener {

    final FacebookNativeManager manager;

    FacebookAdsManagerListener(FacebookNativeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdsLoaded() {
        manager.adsLoaded = true;
        manager.loading = false;
        // Five matches maxAds, the batch size requested; getNativeAd counts this down and starts a
        // new batch once it reaches zero.
        manager.remainingRequests = 5;
        FacebookNativeAd.getInstance().timestamp = System.currentTimeMillis();
        if (Logger.isDebug()) {
            Logger.logDetail("FacebookNativeManager", "loadAd", null, manager.adData.type, manager.adData.page, "load success!");
        }
    }

    @Override
    public void onAdError(AdError adError) {
        manager.adsLoaded = false;
        if (Logger.isDebug()) {
            Logger.logDetail("FacebookNativeManager", "loadAd", null, manager.adData.type, manager.adData.page, "load error, error code = " + adError.getErrorCode());
        }
        manager.reloadAd();
    }
}

/*
 * Handles the result of a rewarded video request. On success it stores the ad, clears loading,
 * marks the ad ready and reports success.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class VideoLoadListener implements AppLovinAdLoadListener {
    final ApplovinVideoAd manager;

    VideoLoadListener(ApplovinVideoAd manager) {
        this.manager = manager;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        manager.loadedAd = ad;
        manager.loading = false;
        manager.ready = true;
        manager.adListener.onAdLoadSucceeded(manager.adData, ApplovinVideoAd.getInstance());
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // On failure the not-found and error callbacks fire first, and then the base adapter's
        // reloadAd is called. Loading and ready are not changed here.
        manager.adListener.onAdNoFound(manager.adData);
        manager.adListener.onAdError(manager.adData, String.valueOf(errorCode), null);
        manager.reloadAd();
    }
}

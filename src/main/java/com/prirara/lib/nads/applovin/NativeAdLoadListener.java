/*
 * Receives batch results for AppLovinNativeManager and writes its shared state directly. On
 * success it installs the list and starts precaching; on failure it clears both flags so that
 * requestAds can load again.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.prirara.lib.nads.AdManager;

import java.util.List;

class NativeAdLoadListener implements AppLovinNativeAdLoadListener {
    final AppLovinNativeManager manager;

    NativeAdLoadListener(AppLovinNativeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNativeAdsLoaded(List list) {
        manager.loaded = true;
        manager.loading = false;
        manager.nativeAds = list;
        manager.index = 0;
        // count comes from the delivered list, which may hold fewer than the five ads requested.
        manager.count = list.size();
        manager.precacheAll();
        AdManager.getInstance().adapterListener.onLoaded(manager.adInfo);
    }

    @Override
    public void onNativeAdsFailedToLoad(int i) {
        manager.loaded = false;
        manager.loading = false;
        // The SDK error code becomes the failure message.
        AdManager.getInstance().adapterListener.onLoadFailed(manager.adInfo, String.valueOf(i), null);
    }
}

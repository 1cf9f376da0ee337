/*
 * Listens for the outcome of precaching each native ad's resources and only writes debug log
 * entries. No outcome changes NativeAdLoader's state or is reported as an ad error. NativeAdLoader
 * creates a new listener object for every ad it passes to precacheResources.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.prirara.lib.common.Logger;

class NativePrecacheListener implements AppLovinNativeAdPrecacheListener {

    final NativeAdLoader manager;

    NativePrecacheListener(NativeAdLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener", "applovin", "native", null, "Native ad precached images");
        }
    }

    @Override
    public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener", "applovin", "native", null, "Native ad done precaching");
        }
    }

    /**
     * A failed image or video precache is logged with the SDK's error code. The ad stays in the
     * cache and can still be served by nextAd.
     */
    @Override
    public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener", "applovin", "native", null, "Native ad failed to precache images with error code " + errorCode);
        }
    }

    @Override
    public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener", "applovin", "native", null, "Native ad failed to precache videos with error code " + errorCode);
        }
    }

}

/*
 * Receives per-ad precache results from the AppLovin native ad service and only writes debug logs.
 * Manager state is never touched, so nextAd can hand out an ad whether or not its images or video
 * have finished caching.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.prirara.lib.common.Logger;

class NativeAdPrecacheListener implements AppLovinNativeAdPrecacheListener {
    final AppLovinNativeManager manager;

    NativeAdPrecacheListener(AppLovinNativeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNativeAdImagesPrecached(AppLovinNativeAd nativeAd) {
        // Logging runs only in debug mode, so outside debug these callbacks do nothing.
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener"
                    , "applovin", "native"
                    , null, "Native ad precached images");
        }
    }

    @Override
    public void onNativeAdVideoPreceached(AppLovinNativeAd nativeAd) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener"
                    , "applovin", "native"
                    , null, "Native ad done precaching");
        }
    }

    @Override
    public void onNativeAdImagePrecachingFailed(AppLovinNativeAd nativeAd, int errorCode) {
        // The error code goes into the log message but is not forwarded, so a precache failure
        // does not change readiness.
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener"
                    , "applovin", "native", null
                    , "Native ad failed to precache images with error code "
                            + errorCode);
        }
    }

    @Override
    public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd nativeAd, int errorCode) {
        // A video precache failure is handled the same way: it is logged in debug mode and nothing
        // else.
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinNativeManager", "createPrecacheListener"
                    , "applovin", "native", null
                    , "Native ad failed to precache videos with error code "
                            + errorCode);
        }
    }
}

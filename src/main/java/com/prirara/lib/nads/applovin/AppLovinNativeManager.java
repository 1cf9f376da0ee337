/*
 * Singleton that fetches AppLovin native ads in batches of five and hands them out one at a time.
 * requestAds obtains the SDK lazily and starts a load. NativeAdLoadListener then stores the batch,
 * resets index and count, and calls precacheAll. nextAd walks through the batch and starts the
 * next load once the last ad is taken. The loading and loaded flags are written both here and by
 * the listener, and requestAds returns early while a load is outstanding.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.plugin.AppInitializer;

import java.util.List;

public class AppLovinNativeManager {
    static private AppLovinNativeManager instance = new AppLovinNativeManager();
    List<AppLovinNativeAd> nativeAds;
    private AppLovinSdk sdk;
    private AppLovinNativeAdService adService;
    boolean loading = false;
    boolean loaded = false;
    /**
     * index is the next position nextAd hands out; count is the size of the current batch.
     */
    int index = 0;
    int count = 0;
    AdBase adInfo = new AdBase("alnative", "native");

    private AppLovinNativeManager() {
    }

    static public AppLovinNativeManager getInstance() {
        return instance;
    }

    public void requestAds() {
        if (loading) {
            if (Logger.isDebug()) {
                Logger.logDetail("AppLovinNativeManager", "cache", "applovin", "native", null
                        , "Native ad is loading!");
            }
            return;
        }
        // If getInstance throws, sdk stays null and loadAds returns without loading, so a later
        // requestAds call tries again.
        if (sdk == null) {
            try {
                sdk = AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext());
            } catch (Exception e) {
                Logger.logError("initAd error", e);
            }
        }
        loadAds();
    }

    private AppLovinNativeAdLoadListener createLoadListener() {
        return new NativeAdLoadListener(this);
    }

    private AppLovinNativeAdPrecacheListener createPrecacheListener() {
        return new NativeAdPrecacheListener(this);
    }

    final void precacheAll() {
        if (nativeAds != null && nativeAds.size() > 0) {
            for (AppLovinNativeAd ad : nativeAds) {
                precacheAd(ad);
            }
        }
    }

    private void precacheAd(AppLovinNativeAd ad) {
        try {
            adService.precacheResources(ad, createPrecacheListener());
        } catch (Exception e) {
            // A precache error is reported as a load failure for the shared adInfo, while loaded
            // stays true and the batch remains in use.
            AdManager.getInstance().adapterListener.onLoadFailed(adInfo, "precacheNativeAd error!", e);
        }
    }

    private void loadAds() {
        try {
            if (sdk == null) {
                return;
            }
            // loading is set before the request so that overlapping requestAds calls return early.
            loading = true;
            adService = sdk.getNativeAdService();
            AdManager.getInstance().adapterListener.onLoadStart(adInfo);
            // Five ads are requested; the listener records however many actually arrive as count.
            adService.loadNativeAds(5, createLoadListener());
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    public AppLovinNativeAd nextAd() {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return null;
        }
        // Falls back to slot 0 once index passes count. Example: with count 5 and index 4, ad 4 is
        // returned, index becomes 5 and a reload starts; until that batch arrives, further calls
        // return ad 0.
        AppLovinNativeAd ad = nativeAds.get(index < count ? index : 0);
        if (ad == null) {
            return null;
        }
        index++;
        // once the loaded batch is used up, fetch a new one
        if (index >= count) {
            // loaded is cleared so isReady reports false until the new batch arrives.
            if (!loading) {
                loaded = false;
                loadAds();
            }
        }
        return ad;
    }

    public boolean isReady() {
        return loaded;
    }
}

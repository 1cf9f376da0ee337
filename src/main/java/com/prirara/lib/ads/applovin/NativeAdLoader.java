/*
 * Keeps one shared cache of AppLovin native ads for the native placements. loadAds obtains the SDK
 * on first use and requests a batch of five ads. NativeLoadListener then fills nativeAds, resets
 * the index and count, and starts resource precaching. nextAd hands out cached ads in order and
 * requests a new batch once the index passes the end.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

import java.util.List;

public final class NativeAdLoader {

    private AppLovinSdk sdk;
    private AppLovinNativeAdService adService;
    List<AppLovinNativeAd> nativeAds;
    boolean loading = false;
    boolean loaded = false;
    //当前索引，用于展示原生广告
    int currentIndex = 0;
    //缓存广告数量
    int adCount = 0;
    AdBase adData = new AdBase("alnative", "native");
    private static NativeAdLoader instance = new NativeAdLoader();

    private NativeAdLoader() {
    }

    /**
     * 获取对象
     */
    public static NativeAdLoader getInstance() {
        return instance;
    }

    /**
     * 广告请求
     */
    public void loadAds() {
        // Only one request runs at a time. NativeLoadListener clears the loading flag again on
        // success or failure.
        if (loading) {
            Logger.logDetail("AppLovinNativeManager", "cache", "applovin", "native", null, "Native ad is loading!");
            return;
        }
        // If the SDK cannot be obtained, the exception is swallowed and requestNativeAds returns
        // without making a request.
        if (sdk == null) {
            try {
                sdk = AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext());
            } catch (Exception e) {
            }
        }
        requestNativeAds();
    }

    private AppLovinNativeAdLoadListener createLoadListener() {
        return new NativeLoadListener(this);
    }

    private AppLovinNativeAdPrecacheListener createPrecacheListener() {
        return new NativePrecacheListener(this);
    }

    /**
     * 预加载广告
     */
    final void precacheAll() {
        if (nativeAds != null && nativeAds.size() > 0) {
            for (AppLovinNativeAd ad : nativeAds) {
                precacheAd(ad);
            }
        }
    }

    /**
     * 预加载广告
     */
    private void precacheAd(AppLovinNativeAd nativeAd) {
        try {
            adService.precacheResources(nativeAd, createPrecacheListener());
        } catch (Exception e) {
            AdsAgent.callbackHolder.onAdError(adData, "precacheNativeAd error!", e);
        }
    }

    /**
     * 执行广告请求
     */
    private void requestNativeAds() {
        try {
            if (sdk == null) {
                return;
            }
            loading = true;
            // adService is assigned here and reused by precacheAd, so precaching relies on a
            // request having been made first.
            adService = sdk.getNativeAdService();
            AdsAgent.callbackHolder.onAdStartLoad(adData);
            adService.loadNativeAds(5, createLoadListener());
        } catch (Exception e) {
            AdsAgent.callbackHolder.onAdError(adData, "loadAdData error!", e);
        }
    }

    /**
     * 从缓存中获取一个广告对象
     */
    public AppLovinNativeAd nextAd() {
        if (nativeAds == null || nativeAds.isEmpty()) return null;

        // An index at or past adCount falls back to the first ad. For a batch of five, handing out
        // the fifth ad moves currentIndex to 5, clears loaded and starts a new request unless one
        // is already loading. Later calls then return the ad at index 0 until the new batch
        // arrives.
        AppLovinNativeAd ad = nativeAds.get(currentIndex < adCount ? currentIndex : 0);
        if (ad == null) return null;

        currentIndex++;

        if (currentIndex >= adCount && !loading) {
            loaded = false;
            requestNativeAds();
        }

        return ad;
    }

    /**
     * 是否有广告可以获取
     */
    public boolean isReady() {
        return loaded;
    }

}

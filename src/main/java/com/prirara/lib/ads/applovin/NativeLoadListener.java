/*
 * Receives the result of NativeAdLoader's batch request and writes it into the loader's shared
 * state. On success it stores the list, resets the index, starts precaching, stamps the current
 * time on three native placements, and reports success. On failure it clears both flags and
 * reports the error code.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.prirara.lib.ads.AdsAgent;

import java.util.List;

class NativeLoadListener implements AppLovinNativeAdLoadListener {

    final NativeAdLoader manager;

    NativeLoadListener(NativeAdLoader manager) {
        this.manager = manager;
    }

    public void onNativeAdsLoaded(List list) {
        manager.loaded = true;
        manager.loading = false;
        manager.nativeAds = list;
        manager.currentIndex = 0;
        // adCount bounds the index in nextAd. With a list of five, ads 0 through 4 are served
        // before a new request starts.
        manager.adCount = list.size();
        //预缓存资源
        manager.precacheAll();
        //刷新时间戳
        AppLovinNativeAdManager.getInstance().timestamp = System.currentTimeMillis();
        ApplovinNativeInterstitialAd.getInstance().timestamp = System.currentTimeMillis();
        ApplovinNativeBannerAd.getInstance().timestamp = System.currentTimeMillis();
        //通知加载成功
        AdsAgent.callbackHolder.onAdLoadSucceeded(manager.adData);
    }

    public void onNativeAdsFailedToLoad(int code) {
        manager.loaded = false;
        manager.loading = false;
        AdsAgent.callbackHolder.onAdError(manager.adData, String.valueOf(code), null);
    }

}

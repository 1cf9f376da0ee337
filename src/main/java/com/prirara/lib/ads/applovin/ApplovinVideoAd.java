/*
 * Loads and shows an AppLovin rewarded video through a single shared instance. An ad id of
 * "default" or "applovin" uses the SDK's preloading incentivized interstitial. Any other id is
 * treated as a zone id, loaded through the ad service, and kept in loadedAd. Load, display, click,
 * playback and reward events arrive on separate listener objects. These write back into this
 * instance's ready, loading and loadedAd fields and forward events to adListener.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public final class ApplovinVideoAd extends VideoAdapter {

    private static ApplovinVideoAd instance = new ApplovinVideoAd();
    AppLovinAd loadedAd;
    /**
     * Set true only by VideoLoadListener when an ad arrives. isAdReady returns it directly, and
     * showAd clears it on the zone path.
     */
    boolean ready = false;
    private AppLovinIncentivizedInterstitial interstitial;

    private ApplovinVideoAd() {
        adData = new AdData();
        adData.name = "applovin";
        adData.type = "video";
    }

    /**
     * 获取对象
     */
    public static ApplovinVideoAd getInstance() {
        return instance;
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(AdData data) {
        // A repeat call with data while a load is in progress is dropped. A call with null data is
        // not stopped by this check.
        if (loading && data != null) return;
        super.loadAd(data);
        try {
            if ("default".equals(adData.adId) || "applovin".equals(adData.adId)) {
                // The interstitial is created once and reused for later preloads on this path.
                if (interstitial == null) interstitial = AppLovinIncentivizedInterstitial.create(AppInitializer.application);
                interstitial.preload(createLoadListener());
            } else {
                AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext()).getAdService().loadNextAdForZoneId(adData.adId, createLoadListener());
            }
            // The start of loading is reported after the request is issued, and results come back
            // asynchronously to VideoLoadListener.
            adListener.onAdStartLoad(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "create applovin Interstitial object error!", e);
        }
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new VideoLoadListener(this);
    }

    private AppLovinAdClickListener createClickListener() {
        return new VideoClickListener(this);
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new VideoDisplayListener(this);
    }

    private AppLovinAdVideoPlaybackListener createPlaybackListener() {
        return new VideoPlaybackListener(this);
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new VideoRewardListener(this);
    }

    /**
     * 展示广告
     */
    @Override
    public void showAd(String page) {
        if (!isAdReady()) return;
        try {
            adData.page = page;
            if ("default".equals(adData.adId) || "applovin".equals(adData.adId)) {
                interstitial.show(GdprManager.currentActivity, createRewardListener(), createPlaybackListener(), createDisplayListener(), createClickListener());
            } else {
                // The zone path marks the ad consumed before showing and builds a new interstitial
                // to play the stored loadedAd. The default path leaves ready unchanged here.
                ready = false;
                interstitial = AppLovinIncentivizedInterstitial.create(AppInitializer.application);
                interstitial.show(loadedAd, GdprManager.currentActivity, createRewardListener(), createPlaybackListener(), createDisplayListener(), createClickListener());
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "show applovin video error!", e);
        }
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isAdReady() {
        try {
            return ready;
        } catch (Exception e) {
            adListener.onAdError(adData, "ready error!", e);
        }
        return false;
    }

    @Override
    public String getPlacementName() {
        return "applovin";
    }

}

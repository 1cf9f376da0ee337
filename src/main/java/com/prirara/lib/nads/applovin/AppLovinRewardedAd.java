/*
 * Loads and shows an AppLovin rewarded video for one adBase. onLoaded treats adId as the
 * placement: for "default" or "applovin" the default incentivized ad is preloaded, and any other
 * id is loaded as a zone through the SDK ad service. RewardedAdLoadListener stores the received ad
 * and sets isShowing, which isReady returns, so setPage shows an ad only after a successful load.
 * Show-time events go to listeners that are each created with this adapter.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public final class AppLovinRewardedAd extends VideoAdapter {
    private AppLovinIncentivizedInterstitial rewardedAd;
    AppLovinAd currentAd;

    @Override
    public void onLoaded() {
        try {
            // pendingPage records which path was taken so setPage picks the matching show call.
            pendingPage = adBase.adId;
            // "default" and "applovin" use the default incentivized ad; any other id is a zone id
            if ("default".equals(pendingPage) || "applovin".equals(pendingPage)) {
                // The default incentivized instance is created once and reused for later preloads.
                if (rewardedAd == null) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(AppInitializer.application);
                }
                rewardedAd.preload(createLoadListener());
            } else {
                AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext()).getAdService().loadNextAdForZoneId(pendingPage, createLoadListener());
            }
            // Load start is reported after the request is issued; an exception earlier in the
            // method skips this report.
            config.onLoadStart(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new RewardedAdLoadListener(this);
    }

    private AppLovinAdClickListener createClickListener() {
        return new AdHostClickListener(this);
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AdHostDisplayListener(this);
    }

    private AppLovinAdVideoPlaybackListener createVideoListener() {
        return new AdHostVideoListener(this);
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AdHostRewardListener(this);
    }

    @Override
    public void setPage(String page) {
        // Here isShowing means a loaded ad is waiting to be shown.
        if (!isReady()) {
            return;
        }
        try {
            adBase.page = page;
            if ("default".equals(pendingPage) || "applovin".equals(pendingPage)) {
                // Shows whatever the default instance preloaded.
                rewardedAd.show(GdprManager.currentActivity, createRewardListener(), createVideoListener(), createDisplayListener(), createClickListener());
            } else {
                // For zone ads a new instance is created and handed the ad that the load listener
                // stored in currentAd.
                rewardedAd = AppLovinIncentivizedInterstitial.create(AppInitializer.application);
                rewardedAd.show(currentAd, GdprManager.currentActivity, createRewardListener(), createVideoListener(), createDisplayListener(), createClickListener());
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public String getType() {
        return "applovin";
    }
}

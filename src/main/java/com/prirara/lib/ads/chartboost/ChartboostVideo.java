/*
 * Singleton rewarded-video adapter with the same flow as the interstitial one: isAdReady uses the
 * inherited shown field as a ready flag, asks the SDK about the "Default" location only when that
 * flag is false, and starts a cache request when nothing is there. ChartboostListener sets the
 * flag through setReady as cache, failure and dismiss callbacks arrive.
 */
package com.prirara.lib.ads.chartboost;

import com.chartboost.sdk.Chartboost;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;

public class ChartboostVideo extends VideoAdapter {
    private final String adName;
    private static final ChartboostVideo instance = new ChartboostVideo();
    
    private ChartboostVideo() {
        this.adName = "ChartBoost video";
    }
    
    public static ChartboostVideo getInstance() {
        return instance;
    }

    @Override
    public boolean isAdReady() {
        // A set flag short-circuits, so readiness is reported without asking the SDK.
        if (this.shown) {
            if (Logger.isDebug()) {
                Logger.logInfo(this.adName + " isReady:true");
            }
            return true;
        }
        if (!ChartboostHelper.initialized) {
            if (Logger.isDebug()) {
                Logger.logInfo(this.adName + " unInit");
            }
            return false;
        }
        try {
            this.shown =  Chartboost.hasRewardedVideo("Default");
            if (Logger.isDebug()) {
                Logger.logInfo(this.adName + " isReady:" + this.shown);
            }
            // No cached video means a cache request and an onAdStartLoad report;
            // didCacheRewardedVideo later sets the flag.
            if (!this.shown) {
                Chartboost.cacheRewardedVideo("Default");
                this.adListener.onAdStartLoad(this.adData);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            this.shown = false;
            this.adListener.onAdError(this.adData, this.adName + " start load error", ex2);
        }
        return this.shown;
    }

    @Override
    public void showAd(final String from) {
        if (Logger.isDebug()) {
            Logger.logInfo(this.adName + " showVideo:" + this.shown);
        }
        try {
            // The flag is cleared only when a video is actually shown; if it is set but the SDK
            // reports none, it stays true and isAdReady keeps returning true until a callback
            // clears it.
            if (shown && Chartboost.hasRewardedVideo("Default")) {
                Chartboost.showRewardedVideo("Default");
                shown = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            shown = false;
            this.adListener.onAdError(this.adData, this.adName + " show error", ex);
        }
    }
    
    /**
     * Called by ChartboostListener: true on cache, false on load failure or dismiss.
     */
    public void setReady(boolean isReady) {
        this.shown = isReady;
    }
    
    public AdData getAdData() {
        return this.adData;
    }
    
    public AdListener2 getListener() {
        return this.adListener;
    }

    @Override
    public String getPlacementName() {
        return "chartboost";
    }

}

/*
 * Singleton interstitial adapter that checks readiness against the Chartboost "Default" location
 * and shows the cached ad there. The inherited shown field acts as a ready flag: isAdReady fills
 * it from the SDK and, when nothing is cached, starts a cache request, after which
 * ChartboostListener flips it through setReady.
 */
package com.prirara.lib.ads.chartboost;

import com.chartboost.sdk.Chartboost;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;

public class ChartboostInterstitial extends InterstitialAdapter {
    private final String adName;
    private static final ChartboostInterstitial instance = new ChartboostInterstitial();
    
    private ChartboostInterstitial() {
        this.adName = "ChartBoost interstitial";
    }
    
    public static ChartboostInterstitial getInstance() {
        return instance;
    }
    
    @Override
    public void showAd(final String from) {
        if (Logger.isDebug()) {
            Logger.logInfo(this.adName + " show , isReady:" + this.shown);
        }
        try {
            // Only a set ready flag allows a show; the flag is cleared whether or not the SDK
            // still had an ad, so the next isAdReady asks the SDK again.
            if(shown){
                if(Chartboost.hasInterstitial("Default")) {
                    Chartboost.showInterstitial("Default");
                }
                shown = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            shown = false;
            this.adListener.onAdError(this.adData, this.adName + " show error", ex);
        }
    }

    @Override
    public boolean isAdReady() {
        // A true flag is returned without contacting the SDK, so readiness stays true until a
        // show, setReady(false) or an error clears it.
        if (this.shown) {
            return true;
        }
        if (!ChartboostHelper.initialized) {
            if (Logger.isDebug()) {
                Logger.logInfo(this.adName + " unInit");
            }
            return false;
        }
        try {            
            this.shown =  Chartboost.hasInterstitial("Default");
            if (Logger.isDebug()) {
                Logger.logInfo(this.adName + " isReady:" + this.shown);
            }
            // When nothing is cached, a new cache request is made and the listener hears
            // onAdStartLoad; success arrives later via didCacheInterstitial.
            if (!this.shown) {
                Chartboost.cacheInterstitial("Default");
                this.adListener.onAdStartLoad(this.adData);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            this.shown = false;
            this.adListener.onAdError(this.adData, this.adName + " start load error", ex2);
        }
        return shown;
    }
    
    /**
     * Called by ChartboostListener on cache, load failure, dismiss and display callbacks.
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

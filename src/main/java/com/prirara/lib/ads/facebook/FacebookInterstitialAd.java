/*
 * Loads and shows a Facebook interstitial through one shared instance. loadAd creates a fresh
 * InterstitialAd with a FacebookInterstitialAdListener and starts the request. The listener sets
 * the package-visible loaded flag, and isAdReady and showAd check it before displaying. loaded
 * returns to false on dismissal, on a load or show error and when the activity is destroyed, so
 * the ad must load again before it can show.
 */
package com.prirara.lib.ads.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.lib.ads.model.AdData;

public final class FacebookInterstitialAd extends com.prirara.lib.ads.adapter.InterstitialAdapter{
    private InterstitialAd interstitialAd;
    private static FacebookInterstitialAd instance = new FacebookInterstitialAd();

    private FacebookInterstitialAd(){
        super();
    }
    public static FacebookInterstitialAd getInstance(){
        return instance;
    }
    /**
     * Set only by FacebookInterstitialAdListener.onAdLoaded.
     */
    boolean loaded = false;

    @Override
    public void loadAd(AdData data) {
        // A call with data is ignored while a load runs; a null-data call still proceeds.
        if(loading && data != null) return;
        super.loadAd(data);

        if(!checkAdId()) return;

        try{
            if(!TextUtils.isEmpty(com.prirara.lib.ads.common.AdFlags.pendingAdType)){
                AdSettings.addTestDevice(com.prirara.lib.ads.common.AdFlags.pendingAdType);
            }

            // Init is reported with the ad id, and a new InterstitialAd is built on every call,
            // replacing the previous reference.
            adListener.onAdInit(adData, adData.adId);
            interstitialAd = new InterstitialAd(com.prirara.lib.plugin.AppInitializer.application, adData.adId);

            com.facebook.ads.InterstitialAdListener listener = createListener();
            interstitialAd.setAdListener(listener);

            adListener.onAdStartLoad(adData);
            interstitialAd.loadAd();
        }catch (Exception e){
            // Clearing loading keeps the guard above from blocking the next loadAd with data.
            loading = false;
            adListener.onAdError(adData, "initAd error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd != null && loaded;
    }

    @Override
    public void showAd(String page) {
        try {
            if (isAdReady()) {
                interstitialAd.show();
                // The page is recorded only after show was called on a ready ad.
                if(adData != null)
                    adData.page = page;
            }
        } catch (Exception e) {
            // A failed show is reported as a close and then as an error, and loaded is cleared so
            // isAdReady turns false.
            loaded = false;
            adListener.onAdClosed(adData);
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        try {
            if (interstitialAd != null) {
                // loaded is cleared only when there was an ad to destroy.
                interstitialAd.destroy();
                loaded = false;
            }
        } catch (Exception ee) {
            adListener.onAdError(adData, "destroy error!", ee);
        }
    }

    private InterstitialAdListener createListener(){
        return new FacebookInterstitialAdListener(this);
    }

    @Override
    public String getPlacementName() {
        return "facebook";
    }



}

/*
 * Manages one InMobi interstitial that loads on demand. isAdReady returns true once a load has
 * succeeded. Otherwise it creates the InMobiInterstitial on first use for the current activity and
 * starts a load guarded by loading3. showAd shows only a loaded ad and clears shown first.
 * InMobiInterstitialAdListener updates the flags and, on dismissal, polls isAdReady again to load
 * the next ad.
 */
package com.prirara.lib.ads.inmobi;

import com.inmobi.ads.InMobiInterstitial;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.common.Logger;

public class InMobiInterstitialAd extends com.prirara.lib.ads.adapter.InterstitialAdapter {
    private static final InMobiInterstitialAd instance = new InMobiInterstitialAd();
    private final String name = "InMoBi interstitial";
    private InMobiInterstitial interstitial;

    public static InMobiInterstitialAd getInstance() {
        return instance;
    }

    private InMobiInterstitialAd() {
        super();
    }

    @Override
    public void showAd(String page) {
        try{
            // shown is the loaded flag. It is cleared before show, so the ad stays unavailable
            // even if show throws.
            if(shown && interstitial != null) {
                shown = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adListener.onAdError(adData, name+" error", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "inmobi";
    }

    /**
     * Guards against overlapping loads. It is set just before load and cleared by the load,
     * receive and dismiss callbacks or by a load exception.
     */
    boolean loading3 = false;
    @Override
    public boolean isAdReady() {
        if (this.shown) {
            return true;
        }else if(loading3){
            if(Logger.isDebug()) Logger.logInfo(name+" loading");
            return false;
        }else{
            if(!InMobiAdSdk.initialized){
                if(Logger.isDebug()) Logger.logInfo(name+" un init");
                return false;
            }

            // The interstitial is created once and reused for later loads. With no current
            // activity nothing is created, and the null check below skips the load.
            if (interstitial == null && GdprManager.currentActivity != null) {
                final long id = InMobiAdSdk.getLong("InMoBiInterstitialId");
                // An id of 0 means none is set up. shown is false on this path, so false is
                // returned.
                if(id == 0) return shown;
                interstitial = new InMobiInterstitial(GdprManager.currentActivity, id, createListener());
            }
            try {
                if(interstitial != null) {
                    // loading3 is set before load, so a callback fired during the call still sees
                    // it set and can clear it.
                    loading3 = true;
                    interstitial.load();
                    adListener.onAdStartLoad(adData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loading3 = false;
                adListener.onAdError(adData, name+" start load error", e);
            }

            return false;
        }
    }

    private InMobiInterstitial.InterstitialAdListener2 createListener(){
        return new InMobiInterstitialAdListener(this);
    }

}

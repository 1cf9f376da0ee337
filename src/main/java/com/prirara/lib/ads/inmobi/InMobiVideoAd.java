/*
 * A singleton video-ad adapter built around one InMobiInterstitial, which is created on the first
 * isAdReady call that finds an activity and a placement id, and is reused for later loads.
 * loading4 marks a request in flight. InMobiVideoListener clears loading4 and sets shown when the
 * ad loads. showAd plays the ad only while shown is set.
 */
package com.prirara.lib.ads.inmobi;

import com.inmobi.ads.InMobiInterstitial;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

public class InMobiVideoAd extends VideoAdapter {

    private static final InMobiVideoAd instance = new InMobiVideoAd();
    /**
     * Package-private so that InMobiVideoListener can clear it on load, failure, dismissal or
     * leaving the app.
     */
    boolean loading4 = false;
    private final String adName = "InMoBi video";
    private InMobiInterstitial interstitial = null;

    private InMobiVideoAd() {
    }

    public static InMobiVideoAd getInstance() {
        return instance;
    }

    @Override
    public void showAd(String s) {
        try {
            // shown is cleared before show(), so repeated showAd calls play the ad once. An
            // exception from show() goes to onAdError.
            if (shown && interstitial != null) {
                shown = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adListener.onAdError(adData, "InMoBi video show video error", e);
        }
    }

    @Override
    public boolean isAdReady() {
        if (shown)
            return true;
        // While a request is in flight, no second load starts.
        if (loading4) {
            if (Logger.isDebug()) {
                Logger.logInfo("InMoBi video loading");
            }
            return false;
        }
        if (!InMobiAdSdk.initialized) {
            if (Logger.isDebug()) {
                Logger.logInfo("InMoBi video un init");
            }
            return false;
        }
        // The interstitial is created once, bound to the activity current at that moment, and
        // reused for every later load.
        if (interstitial == null) {
            if (GdprManager.currentActivity != null) {
                long id = InMobiAdSdk.getLong("InMoBiVideoId");
                // A placement id of 0 means none is configured; shown is false at this point.
                if (id == 0)
                    return shown;
                interstitial = new InMobiInterstitial(GdprManager.currentActivity, id, createListener());
            }
        }
        try {
            if (interstitial != null) {
                loading4 = true;
                interstitial.load();
                adListener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets a later isAdReady call retry the load.
            loading4 = false;
            adListener.onAdError(adData, "InMoBi video start load,error", e);
        }
        return false;
    }

    private InMobiInterstitial.InterstitialAdListener2 createListener() {
        return new InMobiVideoListener(this);
    }

    @Override
    public String getPlacementName() {
        return "inmobi";
    }

}

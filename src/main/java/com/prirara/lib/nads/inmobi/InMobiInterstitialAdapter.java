/*
 * Loads an InMobi interstitial and shows it when a page is set. onLoaded creates the interstitial
 * once, when none exists and an activity is current, and reuses it for every later load. The
 * listener sets isShowing on a successful load. setPage then records the page on adBase, clears
 * the flag and shows the ad, so each successful load is shown at most once.
 */
package com.prirara.lib.nads.inmobi;

import android.text.TextUtils;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.GdprManager;

public class InMobiInterstitialAdapter extends InterstitialAdapter {
    private final String adName = "InMoBiAdInterstitial";
    private InMobiInterstitial interstitial;

    @Override
    public void onLoaded() {
        try {
            if (interstitial == null && GdprManager.currentActivity != null) {
                String placeId = InmobiInitializer.interstitialMessage;
                if (TextUtils.isEmpty(placeId)) {
                    // An empty placement id returns without starting a load or notifying anything.
                    return;
                }
                long l = Long.parseLong(placeId);
                interstitial = new InMobiInterstitial(GdprManager.currentActivity, l, createListener());
            }

            if (interstitial != null) {
                isLoading = true;
                interstitial.load();
                config.notifyLoadStart(adBase);
            }
        } catch (Exception error) {
            error.printStackTrace();
            config.notifyError(adBase, "InMoBiAdInterstitial start load error", error);
        }
    }

    @Override
    public void setPage(String page) {
        try{
        if (isShowing && interstitial != null) {

            AdBase ad= this.adBase;
            ad.page = page;

            // The flag is cleared before show, so repeated setPage calls cannot show the same load
            // twice, even if show throws.
            isShowing = false;
            interstitial.show();
        }

        } catch (Exception error) {
            error.printStackTrace();
            config.notifyError(adBase, "InMoBiAdInterstitial error", error);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing? true:false;
    }

    private InterstitialAdEventListener createListener() {
        return new InMobiInterstitialListener(this);
    }


    @Override
    public String getType() {
        return "inmobi";
    }
}

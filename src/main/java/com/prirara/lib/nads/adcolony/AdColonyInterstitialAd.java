/*
 * Wraps an ad SDK interstitial as an InterstitialAdapter. The first onLoaded builds an
 * InterstitialHolder, which parses the zone from the ad id and runs the one-time SDK setup; each
 * onLoaded then requests a new interstitial. InterstitialListener stores the filled ad in the
 * holder and sets the adapter's inherited flags, which isReady reads. setPage shows the stored ad,
 * and onDestroy releases it.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.adapter.InterstitialAdapter;

public final class AdColonyInterstitialAd extends InterstitialAdapter {
    private InterstitialHolder holder;

    @Override
    public void onLoaded() {
        try {
            // The holder and its listener are built once and reused, so onAdInit is reported only
            // on the first load.
            if (holder == null) {
                holder = new InterstitialHolder();
                holder.bindAd(adBase);
                config.onAdInit(adBase);
            }
            holder.loadInterstitial();
        } catch (Exception e) {
            config.onAdError(adBase, "AdColonyInterstitial loadAd error!", e);
        }
    }

    @Override
    public boolean isReady() {
        try {
            // Ready needs a holder, a filled ad, the isShowing flag that the listener sets on fill
            // and clears on close, and an ad that has not expired.
            return holder != null && holder.isReady();
        } catch (Exception e) {
            config.onAdError(adBase, "ready error!", e);
            return false;
        }
    }

    @Override
    public void setPage(String page) {
        try {
            // With no holder, no load has run and nothing is shown.
            if (holder != null) {
                holder.showInterstitial(page);
            }
        } catch (Exception e) {
            config.onAdError(adBase, "showInterstitial error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (holder != null) {
                holder.destroyInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getType() {
        return "adcolony";
    }


    /**
     * Holds the zone, the listener and the filled interstitial. InterstitialListener writes these
     * fields and reaches the adapter through getAdapter.
     */
    class InterstitialHolder {
        AdBase adBase;
        AdColonyInterstitialListener listener;
        AdColonyInterstitial interstitial;
        private String zoneId = "";
        public InterstitialHolder(){
            listener = new InterstitialListener(this);
        }

        // Lets the listener reach the enclosing adapter.
        AdColonyInterstitialAd getAdapter() {
            return AdColonyInterstitialAd.this;
        }

        public void bindAd(AdBase base) {
            adBase = base;
            // "i_42" gives zone "42"; any other shape leaves the zone as "".
            String[] apps = adBase.adId.split("_");
            if (apps.length == 2) {
                zoneId = apps[1];
                if (!AdFlags.videoEnabled) {
                    AdColonyInitializer.initialize();
                }
            }
        }

        public void loadInterstitial() {
            config.onAdStartLoad(adBase);
            AdColony.requestInterstitial(zoneId, listener);
        }

        public boolean isReady() {
            return interstitial != null && isShowing && !interstitial.isExpired();
        }

        public void showInterstitial(String page) {
            try {
                if (interstitial != null) {
                    // The page is recorded on adBase before show, so the callbacks passed adBase
                    // during the show carry it.
                    adBase.page = page;
                    interstitial.show();
                }
            } catch (Exception e) {
                config.onAdError(adBase, "showInterstitial error!", e);
            }
        }

        public void destroyInterstitial() {
            try {
                if (interstitial != null) {
                    interstitial.destroy();
                    interstitial = null;
                    // Clearing the flag together with the reference keeps isReady false until a
                    // new fill.
                    isShowing = false;
                }
            } catch (Exception e) {
                config.onAdError(adBase, "destroy error!", e);
            }
        }
    }
}

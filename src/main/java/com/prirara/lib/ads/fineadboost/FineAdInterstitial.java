/*
 * Wraps the shared InterstitialAd singleton for the InterstitialAdapter contract. The first loadAd
 * attaches a FineAdInterstitialListener, and every loadAd starts a load. The readiness checks
 * trigger that first load if none has happened, then ask InterstitialAd whether an interstitial is
 * available.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.adboost.InterstitialAd;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdData;

public class FineAdInterstitial extends InterstitialAdapter {

    private static FineAdInterstitial instance = new FineAdInterstitial();
    AdBase adBase = new AdBase(getPlacementName(), "interstitial");


    private InterstitialAd interstitialAd;

    private FineAdInterstitial() {
    }

    public static FineAdInterstitial getInstance() {
        if (instance == null) {
            instance = new FineAdInterstitial();
        }
        return instance;
    }


    @Override
    public void loadAd(AdData adData) {
        if (interstitialAd == null) {
            adListener.onAdInit(adBase, "self");
            // A shared instance is used rather than a new one, and the listener is attached only
            // when this adapter first takes it.
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createListener());

        }
        adListener.onAdStartLoad(adBase);
        // There is no in-flight guard, so each call starts another load and reports onAdStartLoad
        // again.
        interstitialAd.loadAd();
    }

    private AdCallback createListener() {
        return new FineAdInterstitialListener(this);
    }

    @Override
    public void showAd(String page) {
        if (interstitialAd != null) {
            // A load is started right before show(page), on every show request.
            interstitialAd.loadAd();
            interstitialAd.show(page);
        }

    }


    boolean showing;

    @Override
    public boolean isAdReady() {
        if (interstitialAd == null) {
            // The cast selects the AdData overload. The argument is unused, since loadAd reads
            // only its own fields.
            loadAd((AdData) null);
        }

        // A null page asks about availability in general, whereas allowShow passes the caller's
        // page.
        return InterstitialAd.hasInterstitial(null);
    }

    @Override
    public boolean allowShow(String page) {
        if (interstitialAd == null) {
            loadAd((AdData) null);
        }

        return InterstitialAd.hasInterstitial(page);
    }

    @Override
    public String getPlacementName() {
        return "fineadboost";
    }
}

package com.prirara.lib.adboost;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.formats.InterstitialAd2;
import com.prirara.lib.plugin.AppInitializer;

/**
 * Self interstitial as the ad stacks show it ("fineadboost"): a singleton over formats.InterstitialAd2.
 */
public class InterstitialAd {
    private static final InterstitialAd instance = new InterstitialAd();
    AdCallback adListener;
    private final InterstitialAd2 ad = new InterstitialAd2();

    public static InterstitialAd getInstance() {
        return instance;
    }

    public static boolean hasInterstitial(String page) {
        return InterstitialAd2.isAvailable(page);
    }

    public void setAdListener(AdCallback listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        ad.setListener(new InterstitialAdListenerAdapter(this));
        ad.loadAd(AppInitializer.application);
    }

    public void show(String page) {
        ad.show(page);
    }

    public void destroy() {
        ad.close();
    }
}

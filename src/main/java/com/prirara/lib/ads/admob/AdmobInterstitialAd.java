package com.prirara.lib.ads.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

/**
 * AdMob interstitial ("admob"): ready from a finished load until it is closed or fails.
 */
public final class AdmobInterstitialAd extends InterstitialAdapter {
    private static AdmobInterstitialAd instance = new AdmobInterstitialAd();
    private InterstitialAd interstitialAd;
    boolean loaded = false;

    private AdmobInterstitialAd() {
    }

    public static AdmobInterstitialAd getInstance() {
        return instance;
    }

    /**
     * The request every AdMob adapter sends: the test device from setCurrentPlacement, and
     * non-personalized ads without consent.
     */
    static AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
            builder.addTestDevice(AdFlags.currentPlacement);
        }
        if (!PluginConfig.agreed) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return builder.build();
    }

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null) return;
        super.loadAd(data);
        if (!checkAdId()) {
            loading = false;
            return;
        }
        try {
            adListener.onAdInit(adData, adData.adId);
            interstitialAd = new InterstitialAd(AppInitializer.application);
            interstitialAd.setAdUnitId(adData.adId);
            interstitialAd.setAdListener(new AdmobInterstitialListener(this));
            adListener.onAdStartLoad(adData);
            interstitialAd.loadAd(buildRequest());
        } catch (Exception e) {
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
                adData.page = page;
                interstitialAd.show();
            }
        } catch (Exception e) {
            loaded = false;
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "admob";
    }

    static class AdmobInterstitialListener extends AdListener {
        final AdmobInterstitialAd owner;

        AdmobInterstitialListener(AdmobInterstitialAd owner) {
            this.owner = owner;
        }

        @Override
        public void onAdLoaded() {
            owner.loaded = true;
            owner.loading = false;
            owner.adListener.onAdLoadSucceeded(owner.adData, owner);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            owner.loaded = false;
            owner.adListener.onAdNoFound(owner.adData);
            owner.adListener.onAdError(owner.adData, String.valueOf(errorCode), null);
            owner.reloadAd();
        }

        @Override
        public void onAdOpened() {
            owner.adListener.onAdShow(owner.adData);
        }

        @Override
        public void onAdLeftApplication() {
            owner.adListener.onAdClicked(owner.adData);
        }

        @Override
        public void onAdClosed() {
            owner.loaded = false;
            owner.adListener.onAdClosed(owner.adData);
        }
    }
}

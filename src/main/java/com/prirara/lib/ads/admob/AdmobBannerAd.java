package com.prirara.lib.ads.admob;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.plugin.AppInitializer;

/**
 * AdMob banner ("admob"): a fixed 320x50 banner for banner style 0, the smart banner otherwise.
 */
public final class AdmobBannerAd extends BannerAdapter {
    private static AdmobBannerAd instance = new AdmobBannerAd();
    private AdView adView;
    boolean loaded = false;

    private AdmobBannerAd() {
    }

    public static AdmobBannerAd getInstance() {
        return instance;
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
            adView = new AdView(AppInitializer.application);
            adView.setAdUnitId(adData.adId);
            adView.setAdSize(AppConfig.getInstance().bannerStyle == 0 ? AdSize.BANNER : AdSize.SMART_BANNER);
            adView.setAdListener(new AdmobBannerListener(this));
            adListener.onAdStartLoad(adData);
            adView.loadAd(AdmobInterstitialAd.buildRequest());
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "initAd error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return adView != null && loaded;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPlacementName() {
        return "admob";
    }

    static class AdmobBannerListener extends AdListener {
        final AdmobBannerAd owner;

        AdmobBannerListener(AdmobBannerAd owner) {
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
            owner.adListener.onAdClicked(owner.adData);
        }
    }
}

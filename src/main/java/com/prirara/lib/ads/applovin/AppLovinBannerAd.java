package com.prirara.lib.ads.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;

/**
 * AppLovin banner ("applovin"): the loaded ad is rendered into an AppLovinAdView.
 */
public final class AppLovinBannerAd extends BannerAdapter
        implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private static AppLovinBannerAd instance = new AppLovinBannerAd();
    private AppLovinAdView adView;
    boolean loaded = false;

    private AppLovinBannerAd() {
    }

    public static AppLovinBannerAd getInstance() {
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
            if (adView == null) {
                adView = new AppLovinAdView(AppLovinAdSize.BANNER, AppInitializer.application);
                adView.setAdDisplayListener(this);
                adView.setAdClickListener(this);
            }
            AppLovinSdk sdk = AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext());
            adListener.onAdStartLoad(adData);
            if ("default".equals(adData.adId) || "applovin".equals(adData.adId)) {
                sdk.getAdService().loadNextAd(AppLovinAdSize.BANNER, this);
            } else {
                sdk.getAdService().loadNextAdForZoneId(adData.adId, this);
            }
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        loaded = true;
        loading = false;
        adView.renderAd(ad);
        adListener.onAdLoadSucceeded(adData, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        loaded = false;
        adListener.onAdNoFound(adData);
        adListener.onAdError(adData, String.valueOf(errorCode), null);
        reloadAd();
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
    }

    @Override
    public void adHidden(AppLovinAd ad) {
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        adListener.onAdClicked(adData);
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
        return "applovin";
    }
}

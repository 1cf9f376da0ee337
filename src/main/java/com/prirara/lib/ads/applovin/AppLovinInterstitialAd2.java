package com.prirara.lib.ads.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;

/**
 * AppLovin interstitial ("applovin"): the id "default" or "applovin" loads any interstitial,
 * anything else is a zone id. Ready from a load until it is shown.
 */
public final class AppLovinInterstitialAd2 extends InterstitialAdapter
        implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private static AppLovinInterstitialAd2 instance = new AppLovinInterstitialAd2();
    AppLovinAd loadedAd;

    private AppLovinInterstitialAd2() {
    }

    public static AppLovinInterstitialAd2 getInstance() {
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
            AppLovinSdk sdk = AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext());
            adListener.onAdStartLoad(adData);
            if ("default".equals(adData.adId) || "applovin".equals(adData.adId)) {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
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
        loadedAd = ad;
        loading = false;
        adListener.onAdLoadSucceeded(adData, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        loadedAd = null;
        adListener.onAdNoFound(adData);
        adListener.onAdError(adData, String.valueOf(errorCode), null);
        reloadAd();
    }

    @Override
    public boolean isAdReady() {
        return loadedAd != null;
    }

    @Override
    public void showAd(String page) {
        try {
            if (loadedAd == null) return;
            adData.page = page;
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(
                    AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext()), AppInitializer.application.getApplicationContext());
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(this);
            AppLovinAd ad = loadedAd;
            loadedAd = null;
            dialog.showAndRender(ad);
        } catch (Exception e) {
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        adListener.onAdShow(adData);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        adListener.onAdClosed(adData);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        adListener.onAdClicked(adData);
    }

    @Override
    public String getPlacementName() {
        return "applovin";
    }
}

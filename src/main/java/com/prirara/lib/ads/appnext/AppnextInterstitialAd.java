package com.prirara.lib.ads.appnext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial ("annative") made from an Appnext native ad batch, shown in a magic_dialog on the
 * current activity. Ready from a non-empty load until the batch is used up.
 */
public final class AppnextInterstitialAd extends InterstitialAdapter implements AppnextApiListener {
    private static AppnextInterstitialAd instance = new AppnextInterstitialAd();
    private AppnextAPI api;
    private List<AppnextAd> loadedAds;
    private int adIndex = 0;
    AppnextAd nextAd;

    private AppnextInterstitialAd() {
    }

    public static AppnextInterstitialAd getInstance() {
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
            if (api == null) {
                api = new AppnextAPI(AppInitializer.application, adData.adId);
                api.setAdListener(this);
                adListener.onAdInit(adData, adData.adId);
            }
            AppnextAdRequest request = new AppnextAdRequest();
            request.setCount(5);
            adListener.onAdStartLoad(adData);
            api.loadAds(request);
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AppnextAd> ads) {
        loading = false;
        if (ads != null && ads.size() > 0) {
            loadedAds = ads;
            adIndex = 0;
            adListener.onAdLoadSucceeded(adData, this);
        } else {
            adListener.onAdNoFound(adData);
            adListener.onAdError(adData, "no fill", null);
            reloadAd();
        }
    }

    @Override
    public void onError(String error) {
        adListener.onAdNoFound(adData);
        adListener.onAdError(adData, error, null);
        reloadAd();
    }

    @Override
    public boolean isAdReady() {
        return loadedAds != null && adIndex < loadedAds.size();
    }

    @Override
    public void showAd(String page) {
        if (!isAdReady() || GdprManager.currentActivity == null) return;
        nextAd = loadedAds.get(adIndex++);
        adData.page = page;
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = AdSize.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? R.layout.magic_interstitial_l_fb
                    : DeviceUtil.isTablet() ? R.layout.magic_interstitial_p_fb_4 : R.layout.magic_interstitial_p_fb_2;
            ViewGroup rootView = (ViewGroup) inflater.inflate(layout, null);
            ImageView iconView = rootView.findViewById(R.id.magic_nativeAdIcon);
            ImageView mediaView = rootView.findViewById(R.id.magic_nativeAdMedia);
            TextView titleView = rootView.findViewById(R.id.magic_nativeAdTitle);
            TextView descView = rootView.findViewById(R.id.magic_nativeAdDesc);
            TextView ctaView = rootView.findViewById(R.id.magic_nativeAdCallToAction);
            titleView.setText(nextAd.getAdTitle());
            descView.setText(nextAd.getAdDescription());
            ctaView.setText(nextAd.getButtonText());
            ImageLoader.getInstance().display(nextAd.getImageURL(), iconView);
            ImageLoader.getInstance().display(nextAd.getWideImageURL(), mediaView);
            mediaView.setOnClickListener(new InterstitialClickListenerOne(this));
            iconView.setOnClickListener(new InterstitialClickListenerTwo(this));
            titleView.setOnClickListener(new InterstitialClickListenerThree(this));
            descView.setOnClickListener(new InterstitialClickListenerFour(this));
            rootView.findViewById(R.id.magic_buttonLayout).setOnClickListener(new InterstitialClickListenerFive(this));
            rootView.findViewById(R.id.magic_nativeAdClose).setVisibility(View.GONE);
            showInDialog(rootView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    adListener.onAdClosed(adData);
                }
            });
            api.adImpression(nextAd);
            adListener.onAdShow(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    void clickAd(AppnextAd ad) {
        try {
            api.adClicked(ad);
            adListener.onAdClicked(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "adClick error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "annative";
    }
}

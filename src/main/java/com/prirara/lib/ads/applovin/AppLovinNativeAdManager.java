package com.prirara.lib.ads.applovin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

/**
 * AppLovin native ad ("applovin") drawn from the ads NativeAdLoader shares, bound into
 * magic_native_2; each asset view carries the ad as its tag for the click listeners.
 */
public final class AppLovinNativeAdManager extends NativeAdapter {
    private static AppLovinNativeAdManager instance = new AppLovinNativeAdManager();

    private AppLovinNativeAdManager() {
    }

    public static AppLovinNativeAdManager getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        NativeAdLoader.getInstance().loadAds();
        loading = false;
    }

    @Override
    public void showAd(String page) {
        AppLovinNativeAd ad = NativeAdLoader.getInstance().nextAd();
        if (ad == null) return;
        if (adData != null) adData.page = page;
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.magic_native_2, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(lp);
            ImageView iconView = view.findViewById(R.id.magic_nativeAdIcon);
            TextView titleView = view.findViewById(R.id.magic_nativeAdTitle);
            TextView descView = view.findViewById(R.id.magic_nativeAdDesc);
            ImageView mediaView = view.findViewById(R.id.magic_nativeAdMedia);
            TextView ctaView = view.findViewById(R.id.magic_nativeAdCallToAction);
            titleView.setText(ad.getTitle());
            descView.setText(ad.getDescriptionText());
            ctaView.setText(ad.getCtaText());
            AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(ad.getIconUrl()), (int) (AdSize.density * 50));
            AppLovinSdkUtils.safePopulateImageView(mediaView, Uri.parse(ad.getImageUrl()), (int) (AdSize.density * 320));
            View[] targets = {iconView, titleView, mediaView, ctaView};
            for (View target : targets) {
                target.setTag(ad);
            }
            iconView.setOnClickListener(new NativeAdTagClickListener(this));
            titleView.setOnClickListener(new NativeAdTagClickListenerB(this));
            mediaView.setOnClickListener(new NativeAdTagClickListenerC(this));
            ctaView.setOnClickListener(new NativeAdTagClickListenerD(this));
            adContainer.removeAllViews();
            adContainer.addView(view);
            adListener.onAdShow(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "bindView error!", e);
        }
    }

    void clickAd(AppLovinNativeAd ad) {
        try {
            if (GdprManager.currentActivity != null) {
                ad.launchClickTarget(GdprManager.currentActivity);
                adListener.onAdClicked(adData);
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "click error", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return NativeAdLoader.getInstance().isReady();
    }

    @Override
    public String getPlacementName() {
        return "applovin";
    }
}

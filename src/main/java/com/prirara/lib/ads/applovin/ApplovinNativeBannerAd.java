/*
 * Shows AppLovin native ads as a banner view. Each getView call takes the next cached ad from the
 * shared NativeAdLoader and inflates a fresh layout filled with that ad's text and icon. The ad
 * object is stored as the view's tag, and the click listener reads it back to open the ad's click
 * target and report the click. Loading and readiness are handed entirely to NativeAdLoader, so
 * this class keeps no ad list of its own.
 */
package com.prirara.lib.ads.applovin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public final class ApplovinNativeBannerAd extends BannerAdapter {

    private static ApplovinNativeBannerAd instance = new ApplovinNativeBannerAd();
    private ViewGroup adView;

    private ApplovinNativeBannerAd() {
    }

    public static ApplovinNativeBannerAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // The base adapter records the ad data first. The request then goes to the shared loader,
        // which tracks its own loading flag, and this adapter's flag is cleared at once.
        super.loadAd(data);
        NativeAdLoader.getInstance().loadAds();
        loading = false;
    }

    @Override
    public View getView() {
        // A new view is built on every call. When the loader has no ad, bindView returns early and
        // adView keeps whatever an earlier call built, which may be null.
        bindView();
        return adView;
    }

    public void bindView() {
        AppLovinNativeAd ad = NativeAdLoader.getInstance().nextAd();
        if (ad == null) return;
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater==null)return;
        adView = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb, null);
        adView.findViewById(R.id.magic_adLayout);
        ImageView adIcon = adView.findViewById(R.id.magic_adIconImageView);
        TextView adTitle = adView.findViewById(R.id.magic_adTitleTextView);
        TextView adBody = adView.findViewById(R.id.magic_adDescTextView);
        TextView install = adView.findViewById(R.id.magic_installBtn);
        try {
            // AdBannerViews computes the icon and container layout params from the title and body
            // views, and both are applied back before any content is set.
            AdBannerViews fbViews = new AdBannerViews();
            fbViews.iconParams = adIcon.getLayoutParams();
            fbViews.titleView = adTitle;
            fbViews.bodyView = adBody;
            AdBannerViews.applySizeLayout(fbViews);
            adIcon.setLayoutParams(fbViews.iconParams);
            adView.setLayoutParams(fbViews.containerParams);

            String ctaText = ad.getCtaText();
            String adTitleText = ad.getTitle();
            String adBodyText = ad.getDescriptionText();
            String adIconUrl = ad.getIconUrl();
            install.setText(ctaText);
            adTitle.setText(adTitleText);
            adBody.setText(adBodyText);
            // Icon size in pixels is 50 times the screen density, e.g. 50 × 2.0 = 100 on a density
            // of 2.0.
            int iconSize = (int) (AdSize.density * 50);
            adIcon.setImageDrawable(null);
            AppLovinSdkUtils.safePopulateImageView(adIcon, Uri.parse(adIconUrl), iconSize);
            if (DeviceUtil.isSmallScreen()) {
                install.setEms(6);
            }
            // The tag carries the ad to NativeClickTargetListener, which casts it back and passes
            // it to onAdClick.
            adView.setTag(ad);
            adView.setOnClickListener(new NativeClickTargetListener(this));
        } catch (Exception e) {
            adListener.onAdError(adData, "registerViewForInteraction error!", e);
        }
    }

    /**
     * Clicks are ignored when no activity is current, because the click target is launched from
     * GdprManager.currentActivity. The click is reported only after the launch call returns
     * without an exception.
     */
    void onAdClick(AppLovinNativeAd ad) {
        try {
            if (ad != null && GdprManager.currentActivity != null) {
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
        return "alnative";
    }

}

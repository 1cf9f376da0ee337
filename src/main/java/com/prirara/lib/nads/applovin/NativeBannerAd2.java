/*
 * Shows a native AppLovin ad as a banner built from a local layout. Loading and readiness are
 * delegated to the shared AppLovinNativeManager. getView takes the next queued ad, inflates the
 * banner layout, fills the icon, title, description and call-to-action, and stores the ad as the
 * view's tag. A tap on the banner reads that tag back through NativeBannerClickListener and calls
 * launchClick, which opens the ad's target and reports the click.
 */
package com.prirara.lib.nads.applovin;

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
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;

public final class NativeBannerAd2 extends ViewAdapter {
    /**
     * Holds the last view built. getView returns it unchanged when no ad or inflater is available,
     * and it is null before the first successful bind.
     */
    private ViewGroup bannerView;

    @Override
    public void onLoaded() {
        config.onLoadStart(adBase);
        AppLovinNativeManager.getInstance().requestAds();
    }

    @Override
    public View getView() {
        bindView();
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return AppLovinNativeManager.getInstance().isReady();
    }

    public void bindView() {
        // The ad is fetched before any view work, so when nothing is queued the existing view is
        // left untouched.
        AppLovinNativeAd nativeAd = AppLovinNativeManager.getInstance().nextAd();
        if (nativeAd == null) return;
        LayoutInflater bannerInflater = (LayoutInflater) AppInitializer.application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (bannerInflater == null) {
            return;
        }
        bannerView = (ViewGroup) bannerInflater.inflate(R.layout.magic_banner_fb, null);
        ImageView imageView = bannerView.findViewById(R.id.magic_adIconImageView);
        TextView magic_adTitleTextView = bannerView.findViewById(R.id.magic_adTitleTextView);
        TextView magic_adDescTextView = bannerView.findViewById(R.id.magic_adDescTextView);
        TextView magic_installBtn = bannerView.findViewById(R.id.magic_installBtn);

        try {
            AdBannerViews slices = new AdBannerViews();
            if (imageView != null) {
                slices.iconParams = imageView.getLayoutParams();
            }
            slices.titleView = magic_adTitleTextView;
            slices.bodyView = magic_adDescTextView;
            // The layout params left in slices after this call are applied to the icon and to the
            // whole banner container.
            AdBannerViews.applySizeLayout(slices);
            imageView.setLayoutParams(slices.iconParams);

            bannerView.setLayoutParams(slices.containerParams);

            String ctaText = nativeAd.getCtaText();
            String title = nativeAd.getTitle();
            String description = nativeAd.getDescriptionText();
            String iconUrl = nativeAd.getIconUrl();

            magic_installBtn.setText(ctaText);
            magic_adTitleTextView.setText(title);
            magic_adDescTextView.setText(description);
            // Icon size in pixels for the image loader; at density 2.0 this is 100 px.
            int width = (int) (AdSize.density * 50f);
            if (imageView != null) {
                // Clears any earlier drawable before the icon from iconUrl is loaded into the
                // view.
                imageView.setImageDrawable(null);
                AppLovinSdkUtils.safePopulateImageView(imageView, Uri.parse(iconUrl), width);
            }

            if (DeviceUtil.isTablet()) {
                magic_installBtn.setEms(6);
            }

            // The tag carries the ad to the click listener, which needs no other reference to it.
            bannerView.setTag(nativeAd);
            bannerView.setOnClickListener(new NativeBannerClickListener(this));
        } catch (Exception e) {
            Logger.logError("registerViewForInteraction error", e);
        }
    }

    void launchClick(AppLovinNativeAd nativeAd) {
        try {
            // Without a current activity the click is dropped silently: no target opens and no
            // click is reported.
            if (nativeAd != null && GdprManager.currentActivity != null) {
                nativeAd.launchClickTarget(GdprManager.currentActivity);
                config.onClicked(adBase);
            }
        } catch (Exception e) {
            Logger.logError("click error", e);
        }
    }

    @Override
    public String getType() {
        return "alnative";
    }
}

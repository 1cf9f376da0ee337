/*
 * Shows one AppLovin native ad inside the adapter's adLayout. onLoaded asks the shared
 * AppLovinNativeManager to fetch a batch and reports load start. setPage takes the next ad from
 * that manager, inflates a layout, fills in its text and two images, and swaps it into adLayout.
 * Clicks on the container reach onAdClick through NativeAdClickListener, which reads the ad back
 * from the view tag. Readiness comes from the singleton manager, so every instance of this view
 * draws from one ad pool.
 */
package com.prirara.lib.nads.applovin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;

public final class AppLovinNativeAdView extends NativeAdapter {
    private AppLovinNativeAd nativeAd;
    private ViewGroup container;
    ImageView iconView;
    ImageView mediaView;
    TextView titleView;
    TextView descView;
    TextView ctaView;

    @Override
    public void onLoaded() {
        AppLovinNativeManager.getInstance().requestAds();
        config.onLoadStart(adBase);
    }

    @Override
    public void setPage(String page) {
        // nextAd advances the manager's shared index and may start a reload. A null result means
        // no batch is cached, so nothing is shown and adBase.page is left unchanged.
        nativeAd = AppLovinNativeManager.getInstance().nextAd();
        if (nativeAd == null) {
            return;
        }
        adBase.page = page;
        LayoutInflater layoutInflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        // The layout is inflated with a null parent, so it has no usable layout params and they
        // are set explicitly below.
        container = (ViewGroup) layoutInflater.inflate(R.layout.magic_native_2, null);
        // The container is sized from the adapter's defaultWidth and defaultHeight and centred in
        // the parent RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                defaultWidth,
                defaultHeight
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);
        iconView = container.findViewById(R.id.magic_nativeAdIcon);
        mediaView = container.findViewById(R.id.magic_nativeAdMedia);
        titleView = container.findViewById(R.id.magic_nativeAdTitle);
        descView = container.findViewById(R.id.magic_nativeAdDesc);
        ctaView = container.findViewById(R.id.magic_nativeAdCallToAction);
        try {
            String buttonText = nativeAd.getCtaText();
            String title = nativeAd.getTitle();
            String desc = nativeAd.getDescriptionText();
            ctaView.setText(buttonText);
            titleView.setText(title);
            descView.setText(desc);
            String iconUrl = nativeAd.getIconUrl();
            String imageUrl = nativeAd.getImageUrl();
            // Image sizes are converted from dp to pixels. With density 2.0 the icon is requested
            // at 100 px and the media image at 640 px.
            int iconSize = (int) (50.0f * AdSize.density);
            int imageSize = (int) (320.0f * AdSize.density);
            // The image views may be absent from the layout. Clearing the drawable first means an
            // earlier ad's image is not left in place.
            if (iconView != null) {
                iconView.setImageDrawable(null);
                AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(iconUrl), iconSize);
            }
            if (mediaView != null) {
                mediaView.setImageDrawable(null);
                AppLovinSdkUtils.safePopulateImageView(mediaView, Uri.parse(imageUrl), imageSize);
            }
            bindClickListener();
            // onDisplayed is reported only when the container was actually attached to adLayout.
            if (adLayout != null && container != null) {
                adLayout.removeAllViews();
                adLayout.addView(container);
                config.onDisplayed(adBase);
            }
        } catch (Exception e) {
            // A missing title, description or CTA view throws above and is only logged here, so
            // the ad is neither attached nor reported.
            Logger.logError("bindView error", e);
        }
    }

    private void bindClickListener() {
        // The ad is stored as the view tag so the click listener can hand it back to onAdClick.
        container.setTag(nativeAd);
        container.setOnClickListener(new NativeAdClickListener(this));
    }

    /**
     * onClicked is reported even when ad is null. If launching the click target throws, the click
     * report is skipped.
     */
    public void onAdClick(AppLovinNativeAd ad) {
        try {
            if (ad != null) {
                ad.launchClickTarget(AppInitializer.application);
            }
            config.onClicked(adBase);
        } catch (Exception e) {
            Logger.logError("adClick error", e);
        }
    }

    @Override
    public boolean isReady() {
        // Ready means the manager currently holds a loaded batch.
        return AppLovinNativeManager.getInstance().isReady();
    }

    @Override
    public String getType() {
        return "applovin";
    }
}

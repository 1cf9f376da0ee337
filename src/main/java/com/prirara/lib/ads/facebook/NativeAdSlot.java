/*
 * Loads an Audience Network native banner ad and renders it into an inflated layout that callers
 * fetch with getView. One shared instance holds the current ad, its listener and the built
 * container. loadAd creates a new NativeBannerAd and starts loading. renderAdView fills the layout
 * from that ad and registers its clickable views. The shown flag marks a rendered view that has
 * not yet been taken, so isAdReady is true only between a render and the next getView.
 */
package com.prirara.lib.ads.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdSlot extends BannerAdapter {

    private static NativeAdSlot instance = new NativeAdSlot();

    /**
     * Created on the first load and reused for every later NativeBannerAd. renderAdView sets a
     * fresh listener on the ad without changing this field.
     */
    private NativeAdListener adListener2 = null;

    private NativeBannerAd nativeAd;

    private ViewGroup adContainer;

    private NativeAdSlot() {
    }

    public static NativeAdSlot getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a non-null request is ignored while a load is in progress.
        if (loading && data != null) {
            return;
        }

        super.loadAd(data);

        if (!checkAdId()) return;

        try {
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }

            adListener.onAdInit(adData, adData.adId);

            // Each load makes a new ad object, so an earlier ad that was never rendered is dropped
            // from this field. The application context is used.
            nativeAd = new NativeBannerAd(AppInitializer.application, adData.adId);

            if (adListener2 == null) {
                adListener2 = createListener();
            }

            nativeAd.setAdListener(adListener2);
            // 加载广告
            nativeAd.loadAd();
            // onAdStartLoad is reported once loadAd returns; the load result comes later through
            // the listener.
            adListener.onAdStartLoad(adData);
        } catch (Exception error) {
            adListener.onAdError(adData, "init facebook native ads manager error!", error);
        }
    }

    @Override
    public View getView() {
        // Taking the view clears shown, so isAdReady stays false until the next render. The
        // container is null before the first render.
        shown = false;
        return adContainer;
    }

    public void renderAdView() {
        if (nativeAd == null) return;
        // Views registered by an earlier render are unregistered before the layout is rebuilt.
        nativeAd.unregisterView();

        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the method returns before shown is set.
        if (inflater == null) return;

        adContainer = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb2, null);

        View adLayout = adContainer.findViewById(R.id.magic_adLayout);
        AdIconView iconView = (AdIconView) adContainer.findViewById(R.id.magic_adIconImageView);
        TextView titleView = (TextView) adContainer.findViewById(R.id.magic_adTitleTextView);
        TextView bodyView = (TextView) adContainer.findViewById(R.id.magic_adDescTextView);
        TextView actionView = (TextView) adContainer.findViewById(R.id.magic_installBtn);
        TextView tag = (TextView) adContainer.findViewById(R.id.magic_adTag);

        try {
            tag.setVisibility(View.VISIBLE);

            AdBannerViews adBannerViews = new AdBannerViews();
            adBannerViews.iconParams = iconView.getLayoutParams();
            adBannerViews.titleView = titleView;
            adBannerViews.bodyView = bodyView;
            // The icon and container params applied next are read back from adBannerViews after
            // applySizeLayout has run on it.
            AdBannerViews.applySizeLayout(adBannerViews);

            iconView.setLayoutParams(adBannerViews.iconParams);
            adContainer.setLayoutParams(adBannerViews.containerParams);

            tag.setOnClickListener(new EmptyClickListener(this));

            // Add the AdChoices icon
            try {
                // The AdChoices view is 52 dp wide (52 times the density, so 104 px at density
                // 2.0) and pinned to the bottom. A failure here is logged and the rest of the
                // render continues.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (52 * AdSize.density), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                AdChoicesView adChoicesView = new AdChoicesView(AppInitializer.application, nativeAd, true);
                adContainer.addView(adChoicesView, params);
            } catch (Exception e) {
                Logger.logError(e);
            }

            String actionTitle = nativeAd.getAdCallToAction();
            String adTitle = nativeAd.getAdvertiserName();
            String adBody = nativeAd.getAdSocialContext();
            nativeAd.getAdIcon();

            actionView.setText(actionTitle);
            titleView.setText(adTitle);
            bodyView.setText(adBody);

            //适配平板
            if (DeviceUtil.isTablet()) {
                actionView.setEms(6);
            }

            // Only the ad layout and the call-to-action button are registered as clickable; the
            // tag has its own listener set above.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adLayout);
            clickableViews.add(actionView);

            nativeAd.registerViewForInteraction(adContainer, iconView, clickableViews);
            nativeAd.setAdListener(createListener());
        } catch (Exception error) {
            adListener.onAdError(adData, "registerViewForInteraction error!", error);
        }

        // shown is set after the try block, so it becomes true even when an exception inside it
        // was reported.
        shown = true;
    }

    private NativeAdListener createListener() {
        return new FbNativeAdListener(this);
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "fbnative";
    }

}

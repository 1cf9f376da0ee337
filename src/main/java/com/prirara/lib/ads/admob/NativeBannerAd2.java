/*
 * Loads an AdMob native banner through an AdLoader that accepts either an app-install ad or a
 * content ad, then builds a view for it on demand. loadAd configures the request and registers
 * three listener objects that write back into the package-private contentAd, installAd, shown and
 * loading fields. getView calls renderAdView, which wraps a stored ad in the matching SDK ad view
 * inside a fresh container and clears the ad it used. shown stays true while any loaded ad is
 * still unrendered, so isAdReady reflects that.
 */
package com.prirara.lib.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.Random;

public final class NativeBannerAd2 extends BannerAdapter {

    /**
     * Single shared instance, which the load listeners report to adListener as the ad source.
     */
    private static NativeBannerAd2 instance = new NativeBannerAd2();

    /**
     * Each field holds a loaded ad until renderAdView displays it and sets the field to null.
     */
    NativeContentAd contentAd;
    NativeAppInstallAd installAd;
    /**
     * Rebuilt on each render where shown is true; getView returns the last one built, or null
     * before any render.
     */
    RelativeLayout container;

    public static NativeBannerAd2 getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData adData) {
        // A second call while a request is in flight is ignored, but a null adData still passes
        // through.
        if (loading && null != adData) {
            return;
        }
        super.loadAd(adData);
        if (!checkAdId()) {
            return;
        }

        try {
            // Both native formats share one loader, and whichever arrives fills its own field on
            // this object.
            AdLoader.Builder builder = new AdLoader.Builder(AppInitializer.application, this.adData.adId);
            builder.forAppInstallAd(createInstallListener());
            builder.forContentAd(createContentListener());
            AdLoader adLoader = builder.withAdListener(createFailListener()).build();
            adListener.onAdInit(this.adData,this.adData.adId);
            AdRequest.Builder adb = new AdRequest.Builder();
            // A non-empty AdFlags.currentPlacement is registered as a test device id.
            if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
                adb.addTestDevice(AdFlags.currentPlacement);
            }

            // extras stays null unless the family rule or missing consent adds a key, and only
            // then is a bundle attached.
            Bundle extras = null;
            if (RuleMatcher.isAdFamilyEnabled()) {
                extras = new Bundle();
                extras.putBoolean("is_designed_for_families", true);
            }

            // Without consent, npa set to 1 asks AdMob for non-personalized ads.
            if (!PluginConfig.agreed) {
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("npa", "1");
            }

            if (extras != null) {
                adb.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                // The family flag also marks the request for child-directed treatment.
                if (extras.getBoolean("is_designed_for_families", false)) {
                    adb.tagForChildDirectedTreatment(true);
                }
            }

            AdRequest adRequest = adb.build();
            adLoader.loadAd(adRequest);
            // onAdStartLoad fires only after loadAd returns without throwing; any exception while
            // building the request goes to onAdError instead.
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "init admob native banner error!",e);
        }
    }

    private NativeAppInstallAd.OnAppInstallAdLoadedListener createInstallListener() {
        //for google
        return new AppInstallBannerListener(this);
    }

    private NativeContentAd.OnContentAdLoadedListener createContentListener() {
        return new ContentBannerListener(this);
    }

    private AdListener createFailListener() {
        //for google
        return new BannerAdListener(this);
    }

    @Override
    public View getView() {
        renderAdView();
        return container;
    }

    public void renderAdView() {
        // With no ad waiting, nothing is rebuilt, so getView returns the previous container.
        if (!shown) return;

        container = new RelativeLayout(AppInitializer.application);

        LayoutInflater inflater = (LayoutInflater) AppInitializer.application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, container is left new and empty.
        if (inflater == null) {
            return;
        }
        ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb,
                null);
        ImageView iconView = (ImageView)adView.findViewById(R.id.magic_adIconImageView);
        TextView titleTextView = (TextView)adView.findViewById(R.id.magic_adTitleTextView);
        TextView descTextView = (TextView)adView.findViewById(R.id.magic_adDescTextView);
        AdBannerViews abv = new AdBannerViews();
        abv.iconParams = iconView.getLayoutParams();
        abv.titleView = titleTextView;
        abv.bodyView = descTextView;
        // The icon and the container take their layout params from abv after applySizeLayout has
        // run on it.
        AdBannerViews.applySizeLayout(abv);
        iconView.setLayoutParams(abv.iconParams);
        container.setLayoutParams(abv.containerParams);

        // Only installAd gives install true and only contentAd gives false; with both loaded,
        // nextInt(2) == 1 decides. With neither, nothing is added below.
        boolean showInstall = contentAd != null || installAd != null;
        boolean install = showInstall;
        if (showInstall && contentAd != null && installAd != null) {
            Random r = new Random();
            install = r.nextInt(2) == 1;
        } else if (contentAd != null) {
            install = false;
        }

        if (adView.getParent()!=null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }

        iconView = adView.findViewById(R.id.magic_adIconImageView);
        titleTextView = adView.findViewById(R.id.magic_adTitleTextView);
        descTextView = adView.findViewById(R.id.magic_adDescTextView);
        TextView callToActionButton = (TextView)adView.findViewById(R.id.magic_installBtn);
        // On tablets the call-to-action button is made 6 ems wide.
        if (DeviceUtil.isTablet()) {
            callToActionButton.setEms(6);
        }

        if (install && installAd != null) {
            // The inflated layout goes inside the SDK ad view, and the asset views are registered
            // so the SDK handles clicks on them.
            NativeAppInstallAdView addView = new NativeAppInstallAdView(AppInitializer.application);
            addView.addView(adView);

            addView.setHeadlineView(titleTextView);
            addView.setIconView(iconView);
            addView.setBodyView(descTextView);
            addView.setCallToActionView(callToActionButton);
            addView.setNativeAd(installAd);

            try {
                // display ad view here
                String ctaButtonLabel = installAd.getCallToAction().toString();
                String title = installAd.getHeadline().toString();
                String desc = installAd.getBody().toString();

                NativeAd.Image coverImage = installAd.getIcon();

                if (coverImage != null) {
                    iconView.setImageDrawable(coverImage.getDrawable());
                }
                titleTextView.setText(title);
                descTextView.setText(desc);
                callToActionButton.setText(ctaButtonLabel);

                //add layout
                container.addView(addView);

                // Clearing the rendered ad lets the other format, if it is also loaded, be shown
                // on the next render.
                installAd = null;

            } catch (Exception e) {
                adListener.onAdError(adData,"updateAdView error!",e);
            }


        } else if (!install && contentAd != null) {
            NativeContentAdView addView = new NativeContentAdView(AppInitializer.application);
            //use root to display the whole ad view
            addView.addView(adView);

            //bind views
            addView.setHeadlineView(titleTextView);
            // Content ads supply a logo instead of an icon, so the logo fills the icon slot.
            addView.setLogoView(iconView);
            addView.setBodyView(descTextView);
            addView.setCallToActionView(callToActionButton);

            addView.setNativeAd(contentAd);

            try {
                // display ad view here
                String ctaButtonLabel = contentAd.getCallToAction().toString();
                String title = contentAd.getHeadline().toString();
                String desc = contentAd.getBody().toString();

                NativeAd.Image coverImage = contentAd.getLogo();

                if (coverImage != null) {
                    iconView.setImageDrawable(coverImage.getDrawable());
                }
                titleTextView.setText(title);
                descTextView.setText(desc);
                callToActionButton.setText(ctaButtonLabel);

                //add layout
                container.addView(addView);

                contentAd = null;

            } catch (Exception e) {
                adListener.onAdError(adData,"updateAdView error!",e);
            }
        }

        // For example, with both ads loaded the first render clears one and shown stays true; the
        // second render clears the other and sets shown to false.
        if (contentAd == null && installAd == null) {
            shown = false;
        }
    }

    @Override
    public boolean isAdReady() {
        // True from a successful load until every stored ad has been rendered.
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "adnative";
    }

}

/*
 * Loads one AdMob unified native ad and renders it as a banner view. onLoaded builds the request
 * and starts an AdLoader. Its two callbacks, BannerAdLoadedListener and BannerAdListener, write
 * the outcome back into nativeAd, isShowing and isLoading. When the host calls getView,
 * updateAdView inflates a fresh layout, fills and registers the icon, text and call-to-action
 * views, and wraps them in a new container. isShowing stays true from a successful load until a
 * view has been built from that ad, and isReady reports exactly that window.
 */
package com.prirara.lib.nads.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

/**
 * Admob 原生广告
 * 使用UnifiedNativeAdView 加载
 */

public class AdMobBannerAd extends ViewAdapter {

    /**
     * Set by BannerAdLoadedListener when a load succeeds. While it is null, updateAdView builds
     * nothing.
     */
    UnifiedNativeAd nativeAd;
    /**
     * Replaced by a new RelativeLayout on each updateAdView that has an ad, so getView returns the
     * newest one. Without an ad it keeps its old value, which is null before the first ad.
     */
    private RelativeLayout bannerContainer;
    /**
     * Created with the instance and reused by every load, so each newly loaded ad overwrites
     * nativeAd.
     */
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener =
            new BannerAdLoadedListener(this);

    @Override
    public void onLoaded() {
        // Any exception below is logged and swallowed. onAdStartLoad is then reported only if
        // loadAd was reached without throwing.
        try {
            config.onAdInit(adBase);
            AdRequest.Builder builder = new AdRequest.Builder();

            // A non-empty AdFlags.currentPlacement is passed to addTestDevice; a null or empty
            // value adds nothing.
            if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
                builder.addTestDevice(AdFlags.currentPlacement);
            }

            Bundle bundle = null;
            if (RuleMatcher.isAdFamilyEnabled()) {
                bundle = new Bundle();
                bundle.putBoolean("is_designed_for_families", true);
                builder.tagForChildDirectedTreatment(true);
            }

            // Without consent, npa is set to "1". If the family branch already created a bundle,
            // that bundle is reused, so both extras travel together.
            if (!PluginConfig.agreed) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("npa", "1");
            }

            // Extras are added when either flag applies; the child-directed tag is set only by the
            // family flag, and a request with neither is built plain.
            AdRequest adRequest = bundle != null
                    ? builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class,
                    bundle).build()
                    : builder.build();

            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(
                    AppInitializer.application, adBase.adId);
            // Only unified native ads are requested. Success arrives asynchronously through
            // adLoadedListener, and failure through the AdListener.
            adLoaderBuilder.forUnifiedNativeAd(adLoadedListener);
            adLoaderBuilder.withAdListener(createAdListener());

            adLoaderBuilder.build().loadAd(adRequest);
            config.onAdStartLoad(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    private AdListener createAdListener() {
        return new BannerAdListener(this);
    }

    @Override
    public View getView() {
        // Rebuilding depends on nativeAd rather than isShowing. A second getView for the same ad
        // therefore builds and returns another new container.
        updateAdView();
        return bannerContainer;
    }

    public void updateAdView() {
        // With no ad, only isShowing is cleared and bannerContainer is left as it was.
        if (nativeAd == null) {
            isShowing = false;
            return;
        }

        bannerContainer = new RelativeLayout(AppInitializer.application);
        LayoutInflater layoutInflater = (LayoutInflater)
                AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // bannerContainer has already been replaced at this point, so an unavailable inflater
        // makes getView return an empty layout.
        if (layoutInflater == null) {
            return;
        }

        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView)
                layoutInflater.inflate(R.layout.magic_banner_admob, null);

        ImageView iconView = nativeAdView.findViewById(R.id.magic_adIconImageView);
        TextView titleView = nativeAdView.findViewById(R.id.magic_adTitleTextView);
        TextView bodyView = nativeAdView.findViewById(R.id.magic_adDescTextView);

        AdBannerViews adBannerViews = new AdBannerViews();
        adBannerViews.iconParams = iconView.getLayoutParams();
        adBannerViews.titleView = titleView;
        adBannerViews.bodyView = bodyView;
        // The holder is passed to applySizeLayout, and iconParams and containerParams are read
        // back from it below. The sizes applied therefore come from AdBannerViews, not from this
        // class.
        AdBannerViews.applySizeLayout(adBannerViews);

        iconView.setLayoutParams(adBannerViews.iconParams);
        bannerContainer.setLayoutParams(adBannerViews.containerParams);

        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }

        iconView = nativeAdView.findViewById(R.id.magic_adIconImageView);
        titleView = nativeAdView.findViewById(R.id.magic_adTitleTextView);
        bodyView = nativeAdView.findViewById(R.id.magic_adDescTextView);
        TextView cta = nativeAdView.findViewById(R.id.magic_installBtn);
        // On tablets the call-to-action text is widened to 6 ems.
        if (DeviceUtil.isTablet()) {
            cta.setEms(6);
        }

        try {
            String ctaText = nativeAd.getCallToAction();
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            NativeAd.Image icon = nativeAd.getIcon();
            Logger.logInfo("adnative_banner_iconImage is null: " + (icon == null));
            // With no icon, the image view keeps whatever the layout gives it, and only the log
            // records that it is missing.
            if (icon != null) {
                Logger.logInfo("adnative_banner_iconImage uri: " + icon.getUri());
                Drawable drawable = icon.getDrawable();
                iconView.setImageDrawable(drawable);
            }
            titleView.setText(headline);
            bodyView.setText(body);
            cta.setText(ctaText);

            // Every asset view is registered before setNativeAd binds the ad to the view, and this
            // order is kept.
            nativeAdView.setHeadlineView(titleView);
            nativeAdView.setIconView(iconView);
            nativeAdView.setBodyView(bodyView);
            nativeAdView.setCallToActionView(cta);
            nativeAdView.setNativeAd(nativeAd);

            bannerContainer.removeAllViews();
            bannerContainer.addView(nativeAdView);

            // Clearing isShowing makes isReady false once a view exists. If an exception occurs,
            // both flags keep their values and isShowing stays true, so the next getView tries
            // again.
            isLoading = false;
            isShowing = false;
        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public String getType() {
        return "adnative";
    }
}

package com.prirara.lib.ads.applovin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

/**
 * Interstitial ("alnative") drawn from the AppLovin native ads NativeAdLoader shares, shown in a
 * magic_dialog on the current activity.
 */
public final class ApplovinNativeInterstitialAd extends InterstitialAdapter {
    private static ApplovinNativeInterstitialAd instance = new ApplovinNativeInterstitialAd();

    private ApplovinNativeInterstitialAd() {
    }

    public static ApplovinNativeInterstitialAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        NativeAdLoader.getInstance().loadAds();
        loading = false;
    }

    @Override
    public boolean isAdReady() {
        return NativeAdLoader.getInstance().isReady();
    }

    @Override
    public void showAd(String page) {
        final AppLovinNativeAd ad = NativeAdLoader.getInstance().nextAd();
        if (ad == null || GdprManager.currentActivity == null) return;
        if (adData != null) adData.page = page;
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = AdSize.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? R.layout.magic_interstitial_l_fb
                    : DeviceUtil.isTablet() ? R.layout.magic_interstitial_p_fb_4 : R.layout.magic_interstitial_p_fb_2;
            ViewGroup rootView = (ViewGroup) inflater.inflate(layout, null);
            ImageView iconView = rootView.findViewById(R.id.magic_nativeAdIcon);
            ImageView mediaView = rootView.findViewById(R.id.magic_nativeAdMedia);
            ((TextView) rootView.findViewById(R.id.magic_nativeAdTitle)).setText(ad.getTitle());
            ((TextView) rootView.findViewById(R.id.magic_nativeAdDesc)).setText(ad.getDescriptionText());
            ((TextView) rootView.findViewById(R.id.magic_nativeAdCallToAction)).setText(ad.getCtaText());
            AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(ad.getIconUrl()), (int) (AdSize.density * 50));
            AppLovinSdkUtils.safePopulateImageView(mediaView, Uri.parse(ad.getImageUrl()), (int) (AdSize.density * 320));
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.launchClickTarget(v.getContext());
                    adListener.onAdClicked(adData);
                }
            };
            mediaView.setOnClickListener(click);
            iconView.setOnClickListener(click);
            rootView.findViewById(R.id.magic_buttonLayout).setOnClickListener(click);
            rootView.findViewById(R.id.magic_nativeAdClose).setVisibility(View.GONE);
            showInDialog(rootView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    adListener.onAdClosed(adData);
                }
            });
            adListener.onAdShow(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "alnative";
    }
}

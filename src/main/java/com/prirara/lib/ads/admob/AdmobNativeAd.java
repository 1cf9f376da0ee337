package com.prirara.lib.ads.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;

/**
 * AdMob unified native ad ("admob"), bound into magic_native_admob inside the native container.
 * Ready from load until it is shown.
 */
public final class AdmobNativeAd extends NativeAdapter {
    private static AdmobNativeAd instance = new AdmobNativeAd();
    UnifiedNativeAd nativeAd;

    private AdmobNativeAd() {
    }

    public static AdmobNativeAd getInstance() {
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
            adListener.onAdInit(adData, adData.adId);
            AdLoader.Builder builder = new AdLoader.Builder(AppInitializer.application, adData.adId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    nativeAd = ad;
                    loading = false;
                    adListener.onAdLoadSucceeded(adData, AdmobNativeAd.this);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adListener.onAdNoFound(adData);
                    adListener.onAdError(adData, String.valueOf(errorCode), null);
                    reloadAd();
                }

                @Override
                public void onAdLeftApplication() {
                    adListener.onAdClicked(adData);
                }
            });
            adListener.onAdStartLoad(adData);
            builder.build().loadAd(AdmobInterstitialAd.buildRequest());
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void showAd(String page) {
        if (nativeAd == null) {
            return;
        }
        adData.page = page;
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.magic_native_admob, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(lp);
            ImageView iconView = adView.findViewById(R.id.magic_nativeAdIcon);
            TextView titleView = adView.findViewById(R.id.magic_nativeAdTitle);
            TextView descView = adView.findViewById(R.id.magic_nativeAdDesc);
            TextView ctaView = adView.findViewById(R.id.magic_nativeAdCallToAction);
            titleView.setText(nativeAd.getHeadline());
            descView.setText(nativeAd.getBody());
            ctaView.setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                iconView.setImageDrawable(icon.getDrawable());
            }
            adView.setHeadlineView(titleView);
            adView.setBodyView(descView);
            adView.setIconView(iconView);
            adView.setCallToActionView(adView.findViewById(R.id.magic_adLayout));
            adView.setMediaView((MediaView) adView.findViewById(R.id.magic_nativeAdMedia));
            adView.setNativeAd(nativeAd);
            nativeAd = null;
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adListener.onAdShow(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "bindView error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return nativeAd != null;
    }

    @Override
    public String getPlacementName() {
        return "admob";
    }
}

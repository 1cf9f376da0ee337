package com.prirara.lib.ads.facebook;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial ("fbnative") built from a Facebook native ad in magic_native_mediaview, shown in a
 * magic_dialog on the current activity. Ready from a load until it is shown.
 */
public final class FbNativeInterstitial extends InterstitialAdapter implements NativeAdListener {
    private static FbNativeInterstitial instance = new FbNativeInterstitial();
    private NativeAd nativeAd;
    private boolean loaded;
    boolean clicked;

    private FbNativeInterstitial() {
    }

    public static FbNativeInterstitial getInstance() {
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
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            adListener.onAdInit(adData, adData.adId);
            loaded = false;
            nativeAd = new NativeAd(AppInitializer.application, adData.adId);
            nativeAd.setAdListener(this);
            adListener.onAdStartLoad(adData);
            nativeAd.loadAd();
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return nativeAd != null && loaded;
    }

    @Override
    public void showAd(String page) {
        if (!isAdReady() || GdprManager.currentActivity == null) return;
        adData.page = page;
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.magic_native_mediaview, null);
            AdIconView iconView = rootView.findViewById(R.id.magic_nativeAdIcon);
            MediaView mediaView = rootView.findViewById(R.id.magic_nativeAdMedia);
            TextView titleView = rootView.findViewById(R.id.magic_nativeAdTitle);
            TextView descView = rootView.findViewById(R.id.magic_nativeAdDesc);
            TextView ctaView = rootView.findViewById(R.id.magic_nativeAdCallToAction);
            titleView.setText(nativeAd.getAdvertiserName());
            descView.setText(nativeAd.getAdBodyText());
            ctaView.setText(nativeAd.getAdCallToAction());
            mediaView.setOnTouchListener(new TouchFlagListener(this));
            iconView.setOnTouchListener(new TouchFlagListener(this));
            titleView.setOnTouchListener(new TouchFlagListener(this));
            ctaView.setOnTouchListener(new TouchFlagListener(this));
            List<View> clickViews = new ArrayList<>();
            clickViews.add(rootView.findViewById(R.id.magic_adLayout));
            clickViews.add(ctaView);
            nativeAd.registerViewForInteraction(rootView, mediaView, iconView, clickViews);
            loaded = false;
            showInDialog(rootView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    nativeAd.unregisterView();
                    adListener.onAdClosed(adData);
                }
            });
        } catch (Exception e) {
            adListener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loaded = true;
        loading = false;
        adListener.onAdLoadSucceeded(adData, this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        loaded = false;
        adListener.onAdNoFound(adData);
        adListener.onAdError(adData, String.valueOf(adError.getErrorCode()), null);
        reloadAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        clicked = false;
        adListener.onAdClicked(adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        adListener.onAdShow(adData);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public String getPlacementName() {
        return "fbnative";
    }
}

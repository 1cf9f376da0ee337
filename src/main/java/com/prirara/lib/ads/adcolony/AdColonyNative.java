/*
 * Serves an AdColony native ad view as a banner through a single app-wide instance. loadAd parses
 * the zone from adId, picks a pixel size from the banner style and screen density, and requests
 * the view. AdViewListener stores the filled view here and sets the loading and shown flags.
 * getView hands that view out and clears shown, so isAdReady stays false until the next fill. The
 * activity callbacks pause or resume the stored view.
 */
package com.prirara.lib.ads.adcolony;

import android.app.Activity;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AppConfig;

/**
 * 广告来源 AdColony
 */
public final class AdColonyNative extends BannerAdapter {

    private static AdColonyNative instance = new AdColonyNative();

    private String zoneId = "";
    AdColonyNativeAdView adView;
    AdColonyNativeAdViewListener listener;

    private AdColonyNative() {
        listener = new AdViewListener(this);
    }

    public static AdColonyNative getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a call with non-null data is ignored while loading; a null-data call goes on to
        // super.loadAd.
        if (loading && (data != null)) {
            return;
        }
        super.loadAd(data);

        if (!checkAdId()) {
            return;
        }

        // Expects "prefix_zone". With any other part count, zoneId keeps the value from the
        // previous load, which starts as "".
        String[] adParts = adData.adId.split("_");
        if (adParts.length == 2) {
            zoneId = adParts[1];
            // Configures the SDK on first need, before the request below.
            if (!AdFlags.videoEnabled) {
                AdColonyInitializer.init();
            }
        }

        try {
            final AdColonyAdSize adSize;
            // Style 0 uses a fixed 320x50 dp box, so a density of 2.0 gives 640x100 px. Other
            // styles pass -1 as the width, with a height of 90 dp for the 728 size unit and 50 dp
            // otherwise.
            if (AppConfig.getInstance().bannerStyle == 0) {
                adSize = new AdColonyAdSize((int) (320.0F * AdSize.density), (int) (50.0F * AdSize.density));
            } else {
                if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                    adSize = new AdColonyAdSize(-1, (int) (90.0F * AdSize.density));
                } else {
                    adSize = new AdColonyAdSize(-1, (int) (50.0F * AdSize.density));
                }
            }

            // onAdStartLoad is reported before the request, so a size or request exception still
            // follows a start event in the listener's sequence.
            adListener.onAdStartLoad(adData);
            AdColony.requestNativeAdView(zoneId, listener, adSize);
        } catch (Exception e) {
            adListener.onAdError(adData,"loadAd error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // Each of these lifecycle hooks acts only after a fill has stored adView.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public View getView() {
        // After a view is taken, isAdReady returns false until AdViewListener reports the next
        // fill.
        shown = false;
        return adView;
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "adcolony";
    }
}

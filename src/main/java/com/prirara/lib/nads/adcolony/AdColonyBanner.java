/*
 * Loads one banner per request through the ad SDK's native-view call and hands it to the host
 * through getView. onLoaded derives the zone from the ad id, runs the one-time SDK setup, sizes
 * the request from the configured style and the screen density, and sends the request.
 * BannerListener later stores the filled view and sets the inherited flags. Here isShowing works
 * as a ready flag: it is set on fill and cleared when getView hands the view out, so isReady is
 * true once per fill.
 */
package com.prirara.lib.nads.adcolony;

import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;

public final class AdColonyBanner extends ViewAdapter {
    private String zoneId = "";
    AdColonyNativeAdViewListener listener;
    AdColonyNativeAdView bannerView;

    public AdColonyBanner() {
         listener = new BannerListener(this);
    }

    @Override
    public void onLoaded() {
        // adId has the form "<prefix>_<zoneId>"
        String[] apps = adBase.adId.split("_");
        // Only an id with exactly one underscore yields a zone; for example "b_123" gives "123".
        // Otherwise zoneId keeps its earlier value, which starts as "", and the request below
        // still goes out.
        if (apps.length == 2) {
            zoneId = apps[1];
            if (!AdFlags.videoEnabled) {
                AdColonyInitializer.initialize();
            }
        }

        try {
            AdColonyAdSize adSize = null;
            // Style 0 asks for a fixed 320x50 dp, which at density 2.0 is 640x100 pixels. Other
            // styles fill the parent width and are 90 dp tall on the 728 size unit, else 50 dp.
            if (AdConfig2.bannerStyle == 0) {
                adSize = new AdColonyAdSize((int) (320 * AdSize.density), (int) (50 * AdSize.density));
            } else {
                if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                    adSize = new AdColonyAdSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                } else {
                    adSize = new AdColonyAdSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
                }
            }
            config.onAdStartLoad(adBase);
            AdColony.requestNativeAdView(zoneId, listener, adSize);
        } catch (Exception e) {
            config.onAdError(adBase, "loadAd error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShow() {
        super.onShow();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public View getView() {
        // Handing out the view clears the ready flag, so isReady stays false until the next fill.
        isShowing = false;
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return bannerView != null && isShowing;
    }

    @Override
    public String getType() {
        return "adcolony";
    }
}

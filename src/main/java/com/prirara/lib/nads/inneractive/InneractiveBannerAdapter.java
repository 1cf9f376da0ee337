/*
 * Loads an Inneractive banner into a LinearLayout container and hands that container out as its
 * view. onLoaded initializes the SDK if needed, takes the spot id from adBase.adId, builds the
 * container and ad spot on the first call only, and requests an ad.
 * InneractiveBannerRequestListener binds the result into bannerLayout and sets isShowing. getView
 * returns the layout and clears isShowing, so each successful load makes isReady true only until
 * the next getView.
 */
package com.prirara.lib.nads.inneractive;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;

public class InneractiveBannerAdapter extends ViewAdapter {

    /**
     * Container the unit controller binds the ad into; created once together with the spot and
     * reused on later loads.
     */
    LinearLayout bannerLayout;
    /**
     * Created on the first load and reused; the request listener compares incoming spots against
     * this one.
     */
    InneractiveAdSpot spot;

    @Override
    public void onLoaded() {
        pendingPage = adBase.adId;

        if (!InneractiveSdk.initialized) InneractiveSdk.init();
        String id = "";
        // The id must split into exactly two parts: "app_123" yields "123", while "app" or "a_b_c"
        // leave id empty and the load returns without calling config.
        String[] items = pendingPage.split("_");
        if (items.length == 2) {
            id = items[1];
        }

        if (TextUtils.isEmpty(id)) {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveBanner", "loadAd", adBase.name, "banner", adBase.page, "inneractive spotid is null");
            }

            return ;
        }

        final InneractiveAdRequest request = new InneractiveAdRequest(id);
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "loadAd", adBase.name, "banner", adBase.page, "inneractive " + "Banner init spotId: " + id);
        }

        // Layout, controller and request listener are set up only once, so later calls just issue
        // a new request on the same spot.
        if (spot == null) {
            bannerLayout = new LinearLayout(AppInitializer.application);
            bannerLayout.setGravity(Gravity.CENTER);
            bannerLayout.setBackgroundResource(android.R.color.transparent);
            if (AdConfig2.bannerStyle == 0) {
                // Style 0 uses a fixed 320 by 50 size scaled by AdSize.density; at density 2.0
                // that is 640 by 100 pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
                bannerLayout.setLayoutParams(params);
            } else {
                // Other styles fill the parent's width, with a height of 90 for the 728 size unit
                // and 50 otherwise, both scaled by density.
                if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                    bannerLayout.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
                    bannerLayout.setLayoutParams(params);
                }
            }

            InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();

            spot = InneractiveAdSpotManager.get().createSpot();
            spot.addUnitController(controller);
            spot.setRequestListener(createRequestListener());

        }
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "loadAd", adBase.name, "banner", adBase.page, "inneractive " + "Banner loadAd start");
        }

        try {
            if (spot != null && request != null) {
                spot.requestAd(request);
                // onLoadStart is reported only after requestAd has returned without throwing.
                config.onLoadStart(adBase);
            } else {
                isLoading = false;
                if (Logger.isDebug()) {
                    Logger.logDetail("InnerActiveBanner", "loadAd", adBase.name, "banner", adBase.page, "inneractive " + "Banner loadAd error params empty");
                }
            }

        } catch (Exception e) {
            isLoading = false;
            Logger.logError("loadAd error", e);
        }

    }

    private InneractiveAdSpot.RequestListener createRequestListener() {
        return new InneractiveBannerRequestListener(this);
    }

    /**
     * Package-visible so the request listener can attach it to the unit controller once an ad
     * arrives.
     */
    final InneractiveAdViewEventsListener createEventListener() {
        return new InneractiveBannerEventsListener(this);
    }

    @Override
    public boolean isReady() {

        return isShowing;
    }

    @Override
    public View getView() {
        // Fetching the view consumes readiness; isReady stays false until the next successful
        // request.
        isShowing = false;
        return bannerLayout;
    }

    @Override
    public String getType() {
        return "inneractive";
    }
}

/*
 * Loads an AppLovin banner into an AppLovinAdView and hands it out as a view. onLoaded builds the
 * view, wires click, event and display listeners that report back through config, and asks the ad
 * service for a banner. The load listeners render the received ad into adView and set isShowing.
 * isReady reports that flag and getView clears it, so each loaded banner counts as ready only
 * until it is fetched once.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.common.Logger;

public class AppLovinBannerAd extends ViewAdapter {
    /**
     * Null until the first onLoaded, and replaced with a new view on every load.
     */
    AppLovinAdView adView = null;

    @Override
    public View getView() {
        isShowing = false;
        return adView;
    }

    @Override
    public void onLoaded() {
        try {
            pendingPage = adBase.adId;
            // The view must exist before the load request, because the load listeners render into
            // adView when the ad arrives.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, AppInitializer.application.getApplicationContext());
            adView.setAdClickListener(new AppLovinBannerClickListener(this));
            adView.setAdViewEventListener(new AppLovinBannerEventListener(this));
            adView.setAdDisplayListener(new AppLovinBannerDisplayListener(this));
            // A default id loads any banner, anything else is a zone id
            if ("default".equals(pendingPage)
                    || "applovin".equals(pendingPage)) {
                AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext())
                        .getAdService()
                        .loadNextAd(AppLovinAdSize.BANNER, new AppLovinBannerLoadListener(this));
            } else {
                AppLovinSdk.getInstance(AppInitializer.application.getApplicationContext())
                        .getAdService()
                        .loadNextAdForZoneId(pendingPage, new AppLovinBannerZoneLoadListener(this));
            }
            // Reported after the request is issued; an exception anywhere above skips this call
            // and is only logged.
            config.onLoadStart(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public void onShow() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            Logger.logError("pause error", e);
        }
    }

    @Override
    public void onClose() {
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            Logger.logError("resume error", e);
        }
    }

    @Override
    public String getType() {
        return "applovin";
    }
}

/*
 * Builds and loads a Facebook AdView banner sized from the configured banner style and screen
 * density, and hands it to the host as its view. onLoaded builds a new view only while
 * refreshPending is set. BannerAdListener clears that flag on a successful load and refresh() sets
 * it again, so repeat onLoaded calls between refreshes are ignored. isReady reports isShowing,
 * which the listener sets on load and clears on error.
 */
package com.prirara.lib.nads.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;

public class FbBannerAd extends ViewAdapter {

    /**
     * Starts true so the first onLoaded call builds an AdView.
     */
    boolean refreshPending = true;
    private AdView adView;

    @Override
    public void onLoaded() {
        if (refreshPending && adBase != null) {
            try {
                // Test-device and child-directed settings go to the SDK's global AdSettings before
                // the view is created, so they apply to this request.
                if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                    AdSettings.addTestDevice(AdFlags.pendingAdType);
                }
                if (AdFlags.childDirected) {
                    AdSettings.setIsChildDirected(true);
                }
                // Instantiate an AdView view
                pendingPage = adBase.adId;
                // Style 0 uses a fixed 320x50 dp box, e.g. at density 2.0 the view is 640x100
                // pixels; other styles fill the parent's width with a height picked from the
                // shared ad size.
                if (AdConfig2.bannerStyle == 0) {
                    adView = new AdView(AppInitializer.application, pendingPage, AdSize.BANNER_HEIGHT_50);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (320.0F * com.prirara.lib.ads.common.AdSize.density), (int) (50.0F * com.prirara.lib.ads.common.AdSize.density));
                    adView.setLayoutParams(layoutParams);
                } else {
                    switch (com.prirara.lib.ads.common.AdSize.adSize) {
                        case ADSIZE_UNIT_728:
                            adView = new AdView(AppInitializer.application, pendingPage, AdSize.BANNER_HEIGHT_90);
                            ViewGroup.LayoutParams layoutParams728 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90.0F * com.prirara.lib.ads.common.AdSize.density));
                            adView.setLayoutParams(layoutParams728);
                            break;
                        // This case requests a 50-dp banner from the SDK but reserves 60 dp of
                        // height for the view.
                        case ADSIZE_UNIT_468:
                            adView = new AdView(AppInitializer.application, pendingPage, AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams layoutParams468 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60.0F * com.prirara.lib.ads.common.AdSize.density));
                            adView.setLayoutParams(layoutParams468);
                            break;
                        default:
                            adView = new AdView(AppInitializer.application, pendingPage, AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams layoutParams =
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0F * com.prirara.lib.ads.common.AdSize.density));
                            adView.setLayoutParams(layoutParams);
                            break;
                    }
                }
                adView.setGravity(Gravity.BOTTOM);

                // Set the listener to use the callbacks below
                adView.setAdListener(createAdListener());
                // onLoadStart is reported before loadAd is issued, so it comes ahead of this
                // request's listener callbacks.
                config.onLoadStart(adBase);
                // Initiate a request to load an ad.
                adView.loadAd();
            } catch (Exception e) {
                Logger.logError("loadAd error", e);
            }
        }
    }

    /**
     * Re-arms refreshPending so that the onLoaded call right after builds a new AdView and sends a
     * new request.
     */
    public void refresh() {
        refreshPending = true;
        onLoaded();
    }

    private AdListener createAdListener() {
        return new BannerAdListener(this);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }


    @Override
    public String getType() {
        return "facebook";
    }

}

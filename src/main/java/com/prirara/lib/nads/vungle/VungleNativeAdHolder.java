/*
 * Native adapter for Vungle. onLoaded stores the parsed placement and requests it, and canShow
 * checks whether it can play. setPage fetches the native ad, renders its view into adLayout and
 * reports a show. The play callback removes that view when playback ends, and the load callback
 * reports load results.
 */
package com.prirara.lib.nads.vungle;

import android.text.TextUtils;
import android.view.View;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;

public class VungleNativeAdHolder extends NativeAdapter {

    /**
     * Set by setPage and cleared by the play callback when playback ends.
     */
    public VungleNativeAd nativeAd;
    View nativeView;
    /**
     * Starts empty and is filled by onLoaded; setPage uses whatever value is stored then.
     */
    String placementId = "";
    /**
     * Both callbacks hold this holder, so they can update its flags, view and config.
     */
    LoadAdCallback loadCallback = new VungleNativeLoadCallback(this);
    PlayAdCallback playCallback = new VungleNativePlayCallback(this);

    public VungleNativeAdHolder() {
    }

    /**
     * Always false.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "vungle";
    }

    @Override
    public void setPage(String page) {
        // When the SDK returns no ad, the method ends without any report.
        nativeAd = Vungle.getNativeAd(placementId, playCallback);
        if (nativeAd == null) {
            return;
        }
        nativeView = nativeAd.renderNativeView();
        // The page is recorded and the show reported only when both a layout and a rendered view
        // exist.
        if (adLayout != null && nativeView != null) {
            adBase.page = page;
            // Clears earlier content so that only this ad's view sits in the layout.
            adLayout.removeAllViews();
            adLayout.addView(nativeView);

            config.reportShow(adBase);
        }
    }

    @Override
    public void onLoaded() {
        if (this.adBase == null) {
            isLoading = false;
            return;
        }

        if (!Vungle.isInitialized()) {
            if (Logger.isDebug()) {
                Logger.logDetail("VungleNative", "load ad", "vungle", "all", "", "not init");
            }
            isLoading = false;
            config.reportError(adBase, "VungleSdk not init", null);
            VungleInitializer.init();
            return;
        }

        // Kept in the field so setPage later fetches the same placement.
        placementId = VungleInitializer.getPlacementId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_Vungle_native_loadAd_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            isLoading = true;
            config.reportLoadStart(adBase);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            isLoading = false;
            config.reportError(adBase, "Vungle Native AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public boolean canShow(String adId) {
        boolean isReady = false;
        try {
            String placementId = VungleInitializer.getPlacementId(adId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                // Written whatever the debug setting.
                Logger.logInfo("NGAds_Vungle nativeAd placementId" + placementId + "; isReady: " + isReady);
                if (isReady) {
                    // When playable, adBase becomes the configured "native" ad for that placement
                    // if found; exceptions are logged and return the current value.
                    AdBase ad = VungleInitializer.getAdByPlacement("native", placementId);
                    if (ad != null) {
                        adBase = ad;
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("Vungle Native error, placementId is null");
                }
            }
            return isReady;
        } catch (Exception e) {
            Logger.logInfo("Vungle Native ready Exception!");
        }
        return isReady;
    }

}

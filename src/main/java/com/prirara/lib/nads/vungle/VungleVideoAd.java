/*
 * Vungle-backed video adapter: onLoaded requests an ad for the current adBase's placement, canShow
 * asks the SDK whether a placement can play, and setPage plays it. Load and play results return
 * through the two listener objects, which update this instance's isLoading and isShowing fields
 * and report through its config. Placement ids come from ad ids through VungleInitializer, and an
 * empty lookup is reported as an error rather than passed to the SDK.
 */
package com.prirara.lib.nads.vungle;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleVideoAd extends VideoAdapter {

    /**
     * Created once per ad and reused for every load, so all load results update this instance.
     */
    private final LoadAdCallback loadCallback = new VungleLoadListener(this);

    protected final PlayAdCallback playCallback = new VunglePlayListener(this);

    @Override
    public String getType() {
        return "vungle";
    }

    @Override
    public void onLoaded() {
        if (adBase == null) {
            isLoading = false;
            return;
        }
        // When the SDK is not ready, the load is dropped with an error and initialization is
        // started; retrying takes another onLoaded call.
        if (!Vungle.isInitialized()) {
            if (Logger.isDebug()) {
                Logger.logDetail("VungleVideo","load ad", "vungle", "all","", "not init");
            }
            isLoading = false;
            config.reportError(adBase, "VungleSdk not init", null);
            VungleInitializer.init();
            return;
        }
        final String placementId = VungleInitializer.getPlacementId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_Vungle_video_loadAd_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            // isLoading stays true until VungleLoadListener reports success or error.
            isLoading = true;
            config.reportLoadStart(adBase);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            isLoading = false;
            config.reportError(adBase, "Vungle video AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public boolean canShow(String instanceId) {
        boolean result = false;
        try {
            String placementId = VungleInitializer.getPlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                result = Vungle.canPlayAd(placementId);
                // When the placement can play, adBase is replaced by the AdBase registered for it,
                // so later setPage calls and callbacks report against that one. A null lookup
                // keeps the current adBase.
                if (result) {
                    AdBase ad = VungleInitializer.getAdByPlacement("video", placementId);
                    if (ad != null) {
                        adBase = ad;
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("Vungle video show error, placementId is null");
                }
            }
        } catch (Exception ex) {
            Logger.logInfo("Vungle video ready Exception!");
        }
        return result;
    }

    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; readiness goes through canShow(instanceId) instead.
        return false;
    }

    @Override
    public void setPage(String page) {
        AdConfig adConfig = new AdConfig();
        adConfig.setAutoRotate(true);
        adConfig.setBackButtonImmediatelyEnabled(false);
        String placementId = VungleInitializer.getPlacementId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_Vungle_video_show_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, adConfig, playCallback);
            } catch (Exception ex2) {
                Logger.logError(ex2);
            }
        } else {
            config.reportError(adBase, "Vungle video show error, placementId is null", null);
        }
    }

}

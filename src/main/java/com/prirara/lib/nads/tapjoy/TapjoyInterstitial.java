/*
 * Interstitial adapter that loads and shows a Tapjoy placement. onLoaded checks the connection,
 * takes the placement name from the adId and calls loadPlacement, which creates the placement once
 * with both listeners attached and then requests content. Those listeners set isLoading and
 * isShowing and raise the config events. setPage shows the content, and isReady holds only between
 * a ready onContentReady and the next show or dismiss.
 */
package com.prirara.lib.nads.tapjoy;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.GdprManager;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitial extends InterstitialAdapter {

    private String placementId = "";

    private TJPlacement placement;


    @Override
    public void onLoaded() {
        // When not connected, the load fails at once and a connect is started. No retry happens
        // here, but TapjoyConnectListener re-requests cached tapjoy adapters after a successful
        // connect.
        if (!Tapjoy.isConnected()) {
            config.onAdError(adBase, "TapjoySDK not init", null);
            TapjoySdk.initSdk();
            isLoading = false;
            return;
        }
        pendingPage = adBase.adId;
        if (!TextUtils.isEmpty(pendingPage)) {
            // adId 格式: "xxx||placementName"
            String[] ids = pendingPage.split("\\|\\|");
            // Example: "abc||inter1" splits to [abc, inter1] and sets placementId to inter1. An
            // adId without "||" leaves placementId unchanged.
            if (ids.length >= 2) {
                placementId = ids[1];
            }
            loadPlacement();
        } else {
            isLoading = false;
            config.onAdError(adBase, "TapjoyInterstitial adData.adId is empty", null);
        }
    }

    private void loadPlacement() {
        try {
            Tapjoy.setActivity(GdprManager.currentActivity);

            // The placement is built only on the first load, and later loads reuse it, so a
            // different placement name in a later adId is not picked up.
            if (placement == null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TapjoyInterstitial getPlacement --" + placementId);
                }
                try {
                    placement = Tapjoy.getPlacement(placementId, new InterstitialPlacementListener(this));
                } catch (Exception e) {
                    isLoading = false;
                    config.onAdError(adBase, "TapjoyInterstitial create Placement error!", e);
                }
                placement.setVideoListener(createVideoListener());
            }
            placement.requestContent();
            config.onAdStartLoad(adBase);
        } catch (Exception e) {
            isLoading = false;
            config.onAdError(adBase, "TapjoyInterstitial load ad Error!", e);
        }
    }

    private TJPlacementVideoListener createVideoListener() {
        return new InterstitialVideoListener(this);
    }

    @Override
    public void setPage(String page) {
        try {
            // Before the first load has built the placement this does nothing and sends no event.
            if (placement != null) {
                adBase.page = page;
                placement.showContent();
                if (Logger.isDebug()) {
                    Logger.logInfo("TapjoyInterstitial show");
                }
            }
        } catch (Exception e) {
            config.onAdError(adBase, "show error!", e);
        }
    }

    @Override
    public void onClose() {
        try {
            Tapjoy.onActivityStart(GdprManager.currentActivity);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onShow() {
        try {
            Tapjoy.onActivityStop(GdprManager.currentActivity);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public boolean isReady() {
        return placement != null
                && isShowing;
    }

    @Override
    public String getType() {
        return "tapjoy";
    }
}

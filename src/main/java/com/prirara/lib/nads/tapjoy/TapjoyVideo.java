/*
 * Video adapter that loads and shows a Tapjoy placement, following the same steps as
 * TapjoyInterstitial but wired to VideoPlacementListener and VideoPlayerListener. Those listeners
 * share the videoCompleted flag: VideoPlayerListener sets it when playback finishes, and
 * VideoPlacementListener reads it on dismiss to decide the reward and then resets it. isReady
 * holds only between a ready onContentReady and the next show or dismiss.
 */
package com.prirara.lib.nads.tapjoy;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.GdprManager;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideo extends VideoAdapter {

    private String videoPlacementId = "";

    private TJPlacement videoPlacement;
    /**
     * Written only by the two listeners; it is true from onVideoComplete until the following
     * dismiss.
     */
    boolean videoCompleted;


    @Override
    public void onLoaded() {
        // Fails the load at once and starts a connect; after a successful connect, TapjoySdk
        // re-requests cached tapjoy adapters.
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
            // Only the second "||" segment is used, so "abc||rv1||x" gives rv1. Without "||", the
            // previous videoPlacementId is kept.
            if (ids.length >= 2) {
                videoPlacementId = ids[1];
            }
            loadVideo();
        } else {
            isLoading = false;
            config.onAdError(adBase, "TapjoyVideo adData.adId is empty", null);
        }
    }

    private void loadVideo() {
        try {
            Tapjoy.setActivity(GdprManager.currentActivity);

            // Created once per adapter with both listeners attached; every later load only calls
            // requestContent on it.
            if (videoPlacement == null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TapjoyVideo loadVideo - Tapjoy.getPlacement --" + videoPlacementId);
                }
                try {
                    videoPlacement = Tapjoy.getPlacement(videoPlacementId, new VideoPlacementListener(this));
                } catch (Exception e) {
                    isLoading = false;
                    config.onAdError(adBase, "TapjoyVideo create Placement error!", e);
                }
                videoPlacement.setVideoListener(createVideoListener());
            }
            videoPlacement.requestContent();
            config.onAdStartLoad(adBase);
        } catch (Exception e) {
            isLoading = false;
            config.onAdError(adBase, "TapjoyVideo load ad Error!", e);
        }
    }

    private TJPlacementVideoListener createVideoListener() {
        return new VideoPlayerListener(this);
    }


    @Override
    public void setPage(String page) {
        try {
            // Before the first load has built the placement this does nothing and sends no event.
            if (videoPlacement != null) {
                adBase.page = page;
                videoPlacement.showContent();
                if (Logger.isDebug()) {
                    Logger.logInfo("TapjoyVideo show");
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
        return videoPlacement != null
                && isShowing;
    }

    @Override
    public String getType() {
        return "tapjoy";
    }
}

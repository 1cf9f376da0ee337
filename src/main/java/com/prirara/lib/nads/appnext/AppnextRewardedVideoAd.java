/*
 * Wraps the Appnext RewardedVideo. onLoaded creates it once against GdprManager.currentActivity,
 * registers an AdEventForwarder for all its callbacks and starts a load, and setPage shows it.
 * onDestroy releases it so the next onLoaded builds a new one. isReady asks the SDK whether the
 * video is loaded instead of reading isShowing.
 */
package com.prirara.lib.nads.appnext;

import android.app.Activity;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.prirara.lib.ads.appnext2.AppnextAdListener;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.GdprManager;

public class AppnextRewardedVideoAd extends VideoAdapter {

    private RewardedVideo rewardedVideo;

    @Override
    public void onLoaded() {
        // With no current activity nothing is created; loadAd then runs only if an earlier
        // instance still exists.
        Activity currentActivity = GdprManager.currentActivity;
        if(rewardedVideo == null && currentActivity != null) {
            try {
                rewardedVideo = new RewardedVideo(currentActivity, adBase.adId);
                AppnextAdListener appnextAdListener = createCallback();
                rewardedVideo.setOnAdLoadedCallback(appnextAdListener);
                rewardedVideo.setOnAdOpenedCallback(appnextAdListener);
                rewardedVideo.setOnAdClickedCallback(appnextAdListener);
                rewardedVideo.setOnAdClosedCallback(appnextAdListener);
                rewardedVideo.setOnAdErrorCallback(appnextAdListener);
                rewardedVideo.setOnVideoEndedCallback(appnextAdListener);
            } catch (Exception e) {
                Logger.logError("initAd error", e);
            }
        }
        // Reported on every call, including when creation failed or was skipped.
        config.onLoadEnd(adBase);
        if (rewardedVideo != null) {
            rewardedVideo.loadAd();
        }
    }

    public AppnextAdListener createCallback() {
        return new AdEventForwarder(this);
    }


    @Override
    public void setPage(String page) {
        try {
            if(rewardedVideo != null) {
                adBase.page = page;
                rewardedVideo.showAd();
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field lets the next onLoaded create and register a fresh instance.
        try {
            if (rewardedVideo != null) {
                rewardedVideo.destroy();
                rewardedVideo = null;
            }
        } catch (Exception e) {
            Logger.logError("destroy error", e);
        }
    }

    @Override
    public boolean isReady() {
        // Returns false when no instance exists, after onDestroy, or if the SDK call throws.
        try {
            if (rewardedVideo != null) {
                return rewardedVideo.isAdLoaded();
            }
        } catch (Exception e) {
            Logger.logError("ready error", e);
        }
        return false;
    }

    @Override
    public String getType() {
        return "appnext";
    }
}

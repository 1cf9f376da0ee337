/*
 * Adapts Unity Ads video to the VideoAdapter contract as one shared instance with a single SDK
 * listener. loadAd reports init and start-load, then initializes the SDK with the adId. After
 * that, the listener's ready event reports success and clears loading. Readiness and showing use
 * AdFlags.rewardedVideoType when it is set, and the default placement otherwise. Finish, error and
 * click events are passed on to the ad listener, and errors trigger reloadAd.
 */
package com.prirara.lib.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityVideoAd extends VideoAdapter {

    private static UnityVideoAd instance = new UnityVideoAd();
    final UnityAdsCallback listener;

    private UnityVideoAd() {
        listener = new UnityAdsCallback();
    }

    public static UnityVideoAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null)
            return;
        super.loadAd(data);

        if (!checkAdId())
            return;

        try {
            adListener.onAdInit(adData, adData.adId);
            adListener.onAdStartLoad(adData);
            if (!UnityAds.isInitialized()) {
                // Once the SDK is initialized, later loads only report start and rely on the
                // listener's ready callback.
                UnityAds.initialize(GdprManager.currentActivity, adData.adId, listener);
            }
        } catch (Exception e) {
            // Loading is cleared so that a later loadAd call is not skipped by the in-progress
            // check.
            loading = false;
            adListener.onAdError(adData, "Unity Init Exception!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        try {
            // An empty rewardedVideoType falls back to the readiness of the default placement.
            if (!TextUtils.isEmpty(AdFlags.rewardedVideoType)) {
                return UnityAds.isReady(AdFlags.rewardedVideoType);
            } else {
                return UnityAds.isReady();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "Unity ready Exception!", e);
            return false;
        }
    }

    @Override
    public void showAd(String page) {
        try {
            adData.page = page;
            Activity activity = GdprManager.currentActivity;
            // If the configured placement is not ready, the default placement is shown instead.
            if (!TextUtils.isEmpty(AdFlags.rewardedVideoType) && UnityAds.isReady(AdFlags.rewardedVideoType)) {
                UnityAds.show(activity, AdFlags.rewardedVideoType);
            } else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "show Video error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "unityads";
    }


    /**
     * This is an inner class, so it reads and updates the outer adapter's adData, loading and
     * adListener directly.
     */
    private  class UnityAdsCallback implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsReady(String zoneId) {
            if (Logger.isDebug())
                Logger.logDetail("UnityVideo.UnityAdsListener", "onUnityAdsReady", adData.name, adData.type, adData.page, "zoneId=" + zoneId);
            adListener.onAdLoadSucceeded(adData, getInstance());
            // Loading is cleared after success is reported, on every ready event, whichever zoneId
            // it names.
            loading = false;
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            adListener.onAdShow(adData);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            if (Logger.isDebug())
                Logger.logDetail("UnityVideo.UnityAdsListener", "onUnityAdsFinish", adData.name, adData.type, adData.page, "zoneId=" + zoneId);
            // Only a completed finish is reported as rewarded; every finish is then closed.
            if (result == UnityAds.FinishState.COMPLETED) {
                adListener.onRewarded(adData);
            }
            adListener.onAdClosed(adData);


        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Each SDK error counts as both an error and no fill, and then a reload is requested.
            adListener.onAdError(adData, message, null);
            adListener.onAdNoFound(adData);
            reloadAd();
        }

        @Override
        public void onUnityAdsClick(String zoneId) {
            adListener.onAdClicked(adData);
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }
    }
}

/*
 * Rewarded video adapter for the "facebook" placement that keeps one RewardedVideoAd holder per
 * screen. The key is the hash code of GdprManager.currentActivity, otherwise of the application,
 * otherwise -1. loadAd, isAdReady and showAd each compute the key the same way, so a show only
 * finds a video loaded under the same current activity. onActivityDestroyed destroys and removes
 * the holder for the destroyed activity.
 */
package com.prirara.lib.ads.facebook;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public class FacebookRewardedVideoAd extends VideoAdapter {

    private static FacebookRewardedVideoAd instance = new FacebookRewardedVideoAd();

    public static FacebookRewardedVideoAd getInstance() {
        return instance;
    }

    private FacebookRewardedVideoAd() {
    }

    /**
     * Entries are created on the first load for a key and removed only in onActivityDestroyed.
     */
    private Map<Integer, RewardedVideoHolder> adsByActivity = new HashMap<>();

    @Override
    public void loadAd(AdData data) {
        // Same guard as the native adapter: a non-null request during a load is dropped.
        if (loading && data != null) {
            return;
        }
        super.loadAd(data);
        if (!checkAdId()) {
            return;
        }
        int key = -1;
        try {
            if (GdprManager.currentActivity != null) key = GdprManager.currentActivity.hashCode();
            else if (AppInitializer.application != null) key = AppInitializer.application.hashCode();
            RewardedVideoHolder holder;
            // An existing holder is reused for the key, but its loadAd builds a new
            // RewardedVideoAd each time.
            if (!adsByActivity.containsKey(key)) {
                holder = new RewardedVideoHolder();
                adsByActivity.put(key, holder);
            } else {
                holder = adsByActivity.get(key);
            }
            holder.loadAd(adData);
            // Reported after the holder has started its load, using the id from adData.
            adListener.onAdInit(adData, adData.adId);
        } catch (Exception e) {
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        try {
            int key = -1;
            if (GdprManager.currentActivity != null) key = GdprManager.currentActivity.hashCode();
            else if (AppInitializer.application != null) key = AppInitializer.application.hashCode();
            if (adsByActivity.containsKey(key)) {
                RewardedVideoHolder holder = adsByActivity.get(key);
                return holder.isReady();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "ready error!", e);
        }
        // False when no holder exists for the current key, or when the check throws.
        return false;
    }

    @Override
    public void showAd(String page) {
        try {
            int key = -1;
            if (GdprManager.currentActivity != null) key = GdprManager.currentActivity.hashCode();
            else if (AppInitializer.application != null) key = AppInitializer.application.hashCode();
            // Without a holder for the current key, the call does nothing and reports no error.
            if (adsByActivity.containsKey(key)) {
                RewardedVideoHolder holder = adsByActivity.get(key);
                holder.showAd(page);
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "showVideo error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Uses the destroyed activity's own hash, so only the holder loaded while that activity
        // was current is freed.
        int key = activity.hashCode();
        if (adsByActivity.containsKey(key)) {
            RewardedVideoHolder holder = adsByActivity.get(key);
            holder.destroy();
            adsByActivity.remove(key);
        }
    }


    @Override
    public String getPlacementName() {
        return "facebook";
    }

    /**
     * Wraps one SDK RewardedVideoAd; adListener and adData here are the outer adapter's fields.
     */
    class RewardedVideoHolder {
        final FacebookRewardedVideoAd owner = FacebookRewardedVideoAd.this;
        private RewardedVideoAd rewardedVideoAd = null;

        public void loadAd(AdData adData) {
            try {
                rewardedVideoAd = new RewardedVideoAd(AppInitializer.application, adData.adId);
                // createListener gives each new RewardedVideoAd a RewardedVideoListener2 bound to
                // this holder.
                rewardedVideoAd.setAdListener(createListener());
                rewardedVideoAd.loadAd();
                adListener.onAdStartLoad(adData);
            } catch (Exception e) {
                adListener.onAdError(adData, "load video error!", e);
            }
        }

        private RewardedVideoAdListener createListener() {
            return new RewardedVideoListener2(this);
        }

        public void showAd(String page) {

            if (rewardedVideoAd != null) {

                // The page is written to the outer adapter's adData, which every holder shares.
                FacebookRewardedVideoAd.this.adData.page = page;
                rewardedVideoAd.show();
            }
        }

        public boolean isReady() {
            try {
                // isAdLoaded is called only on a non-null ad, and any exception it throws reads as
                // not ready.
                return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
            } catch (Exception ignored) {
            }
            return false;
        }

        public void destroy() {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
        }
    }
}

/*
 * Singleton adapter that runs Appnext rewarded videos, with one holder per hash code of
 * GdprManager.currentActivity. loadAd builds the current activity's holder on first use and loads
 * it. showAd and isAdReady look up the same key, and onActivityDestroyed destroys and removes the
 * destroyed activity's holder. Readiness comes from the SDK's isAdLoaded rather than from a flag.
 * RewardedVideoCallback starts the next load whenever a video closes.
 */
package com.prirara.lib.ads.appnext;

import android.app.Activity;
import android.text.TextUtils;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.appnext2.AppnextAdListener;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public final class RewardedVideoManager extends VideoAdapter {

    private static RewardedVideoManager instance = new RewardedVideoManager();

    public static RewardedVideoManager getInstance() {
        return instance;
    }

    // one holder per activity hash code
    private Map<Integer, RewardedVideoHolder> holders = new HashMap<>();

    private RewardedVideoManager() {
    }

    @Override
    public String getPlacementName() {
        return "appnext";
    }

    @Override
    public void loadAd(AdData adData) {
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (this.adData == null || TextUtils.isEmpty(this.adData.adId)) {
            adListener.onAdError(new AdData(getPlacementName(), "video"), "id is null!", null);
            return;
        }

        try {
            // There is no application fallback: a null current activity throws here and ends in
            // the loadAd error report.
            int activityHashCode = GdprManager.currentActivity.hashCode();
            // The holder is built, and onAdInit sent, only for an unseen key; later calls just
            // load again.
            if (!holders.containsKey(activityHashCode)) {
                RewardedVideoHolder rewardedVideoHolder = new RewardedVideoHolder();
                rewardedVideoHolder.initAd(this.adData);
                holders.put(activityHashCode, rewardedVideoHolder);
                adListener.onAdInit(this.adData, this.adData.adId);
            }
            if (holders.containsKey(activityHashCode)) {
                RewardedVideoHolder rewardedVideoHolder = holders.get(activityHashCode);
                // If initAd built no RewardedVideo, load throws and the catch reports it.
                rewardedVideoHolder.load();
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "loadAd error", e);
        }

    }

    @Override
    public void showAd(String page) {
        try {
            int activityHashCode = GdprManager.currentActivity.hashCode();
            // With no holder for the current activity, nothing is shown or reported.
            if (holders.containsKey(activityHashCode)) {
                RewardedVideoHolder rewardedVideoHolder = holders.get(activityHashCode);
                rewardedVideoHolder.show(page);
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "showVideo error", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        try {
            // A null activity throws here; the catch reports it, and no holder is removed.
            int activityHashCode = activity.hashCode();
            if (holders.containsKey(activityHashCode)) {
                RewardedVideoHolder rewardedVideoHolder = holders.get(activityHashCode);
                rewardedVideoHolder.destroy();
                holders.remove(activityHashCode);
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "onDestroy error", e);
        }
    }

    @Override
    public boolean isAdReady() {
        try {
            // The result is false with no holder, no current activity, or any exception.
            int activityHashCode = GdprManager.currentActivity.hashCode();
            if (holders.containsKey(activityHashCode)) {
                RewardedVideoHolder rewardedVideoHolder = holders.get(activityHashCode);
                return rewardedVideoHolder.isReady();
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "ready error", e);
        }
        return false;
    }

    /**
     * Holds one SDK RewardedVideo bound to one activity, with its own AdData; adListener here is
     * the manager's.
     */
    class RewardedVideoHolder {

        private RewardedVideo rewardedVideo;

        public void initAd(AdData adData) {
            // adData is stored even when no SDK object is built below.
            this.adData = adData;
            Activity currentActivity = GdprManager.currentActivity;
            // Creation needs a current activity and runs at most once per holder.
            if (rewardedVideo == null && currentActivity != null) {
                try {
                    rewardedVideo = new RewardedVideo(currentActivity, adData.adId);
                    AppnextAdListener callback = createCallback();
                    rewardedVideo.setOnAdLoadedCallback(callback);
                    rewardedVideo.setOnAdOpenedCallback(callback);
                    rewardedVideo.setOnAdClickedCallback(callback);
                    rewardedVideo.setOnAdClosedCallback(callback);
                    rewardedVideo.setOnAdErrorCallback(callback);
                    // Video-end events are registered here too; RewardedVideoCallback needs them
                    // before it grants a reward.
                    rewardedVideo.setOnVideoEndedCallback(callback);
                } catch (Exception e) {
                    adListener.onAdError(adData, "initAd error", e);
                }
            }
        }

        // enclosing manager, reached from the callback
        final RewardedVideoManager outer = RewardedVideoManager.this;
        AdData adData;

        /**
         * Reports the start, then asks the SDK to load; RewardedVideoCallback also calls this
         * after each close.
         */
        final void load() {
            adListener.onAdStartLoad(this.adData);
            rewardedVideo.loadAd();
        }

        public AppnextAdListener createCallback() {
            return new RewardedVideoCallback(this);
        }

        public void show(String page) {
            try {
                // The ad is shown, and the page recorded, only when the SDK reports a loaded ad.
                if (rewardedVideo.isAdLoaded()) {
                    this.adData.page = page;
                    rewardedVideo.showAd();
                }
            } catch (Exception e) {
                adListener.onAdError(this.adData, "showVideo error", e);
            }
        }

        public void destroy() {
            try {
                if (rewardedVideo != null) {
                    // The reference is kept, but the manager removes this holder from its map
                    // right after.
                    rewardedVideo.destroy();
                }
            } catch (Exception e) {
                adListener.onAdError(this.adData, "destroy error", e);
            }
        }

        public boolean isReady() {
            try {
                // A null rewardedVideo throws here, which leads to the ready error report and
                // false.
                return rewardedVideo.isAdLoaded();
            } catch (Exception e) {
                adListener.onAdError(this.adData, "ready error", e);
            }
            return false;
        }
    }
}

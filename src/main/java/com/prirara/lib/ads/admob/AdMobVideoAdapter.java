/*
 * Loads and shows AdMob rewarded video ads, keeping one VideoSession per host, keyed by the
 * hashCode of GdprManager.currentActivity or, failing that, of the application. loadAd creates the
 * session for the current key on first use and asks it to load. showAd, isAdReady and the created
 * and started callbacks recompute the same key and forward to that session, doing nothing when
 * none exists. Each session owns one RewardedVideoAd whose AdMobVideoListener sets and clears the
 * session's rewarded flag, which gates show and isAdReady. onActivityDestroyed keys by the
 * destroyed activity itself, destroys that session and drops it from the map.
 */
package com.prirara.lib.ads.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;

final public class AdMobVideoAdapter extends VideoAdapter {

    private static AdMobVideoAdapter instance = new AdMobVideoAdapter();

    public static AdMobVideoAdapter getInstance() {
        return instance;
    }

    /**
     * Sessions by host hashCode; the key stays -1 when neither an activity nor the application is
     * available.
     */
    private Map<Integer, VideoSession> adSessions;

    private AdMobVideoAdapter() {
        adSessions = new HashMap<>();
    }

    @Override
    public void loadAd(AdData adData) {
        // A request goes ahead when no load is in flight or adData is null, and checkAdId can
        // still stop it.
        if (!loading || adData == null) {
            super.loadAd(adData);
            if (!checkAdId()) {
                return;
            }
            // Sessions are keyed by the current activity, falling back to the application.
            int key = -1;
            try {
                if (GdprManager.currentActivity != null) {
                    key = GdprManager.currentActivity.hashCode();
                } else if (AppInitializer.application != null) {
                    key = AppInitializer.application.hashCode();
                }
                // A session is created and onAdInit reported only once per key; later loads reuse
                // it.
                if (!adSessions.containsKey(key)) {
                    VideoSession adSession = new VideoSession();
                    adSession.init(this.adData);
                    adSessions.put(key, adSession);
                    this.adListener.onAdInit(this.adData, this.adData.adId);
                }
                // The block above guarantees the key is present, so every call that gets this far
                // asks the session to load.
                if (adSessions.containsKey(key)) {
                    adSessions.get(key).load();
                }
            } catch (Exception e) {
                this.adListener.onAdError(this.adData, "AdMobVideo loadAd error!", e);
            }
        }
    }

    @Override
    public void showAd(String page) {

        // Shows only if the current key has a session whose rewarded flag is set; otherwise the
        // call does nothing.
        int key = -1;
        try {
            if (GdprManager.currentActivity != null) {
                key = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                key = AppInitializer.application.hashCode();
            }
            if (adSessions.containsKey(key)) {
                adSessions.get(key).show(page);
            }
        } catch (Exception e) {
            this.adListener.onAdError(adData, "showVideo error!", e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        // The key comes from GdprManager.currentActivity, not the activity argument, and this
        // callback forwards to the session's resume.
        int key = -1;
        try {
            if (GdprManager.currentActivity != null) {
                key = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                key = AppInitializer.application.hashCode();
            }
            if (adSessions.containsKey(key)) {
                adSessions.get(key).resume(activity);
            }
        } catch (Exception e) {
            this.adListener.onAdError(adData, "onResume error!", e);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // As above, keyed by currentActivity, and this callback forwards to the session's pause.
        int key = -1;
        try {
            if (GdprManager.currentActivity != null) {
                key = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                key = AppInitializer.application.hashCode();
            }
            if (adSessions.containsKey(key)) {
                adSessions.get(key).pause(activity);
            }
        } catch (Exception e) {
            this.adListener.onAdError(adData, "onPause error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Keyed by the destroyed activity, so its own session is destroyed and removed even when
        // currentActivity already points elsewhere.
        int key = -1;
        try {
            if (activity != null) {
                key = activity.hashCode();
            } else if (AppInitializer.application != null) {
                key = AppInitializer.application.hashCode();
            }
            if (adSessions.containsKey(key)) {
                adSessions.get(key).destroy(activity);
                adSessions.remove(key);
            }
        } catch (Exception e) {
            this.adListener.onAdError(adData, "onDestroy error!", e);
        }
    }

    /**
     * One rewarded ad instance with the AdData it was started with; rewarded is true from a
     * successful load until the ad is closed.
     */
    class VideoSession {

        // The owning adapter, used by the video listener.
        final AdMobVideoAdapter adapter = AdMobVideoAdapter.this;
        private RewardedVideoAd rewardedVideoAd;
        boolean rewarded;
        AdData adData;

        public void init(AdData adData) {
            this.adData = adData;
            // Only the first call sets up the ad; if setup throws, the field stays null and load,
            // resume, pause and destroy do nothing.
            if (rewardedVideoAd == null) {
                try {
                    MobileAds.initialize(AppInitializer.application);
                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AppInitializer.application);
                    rewardedVideoAd.setRewardedVideoAdListener(createListener());
                } catch (Exception e) {
                    adListener.onAdError(adData, "initAd error!", e);
                }
            }
        }

        public void load() {
            try {
                if (rewardedVideoAd != null) {

                    AdRequest.Builder builder = new AdRequest.Builder();

                    if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
                        builder.addTestDevice(AdFlags.currentPlacement);
                    }

                    // Stays null when consent was given, which yields a plain request.
                    Bundle extras = null;

                    // Extras exist only without consent; npa=1 asks for non-personalized ads. The
                    // request is not tagged child-directed.
                    if (!PluginConfig.agreed) {
                        if (extras == null) extras = new Bundle();
                        extras.putString("npa", "1");
                    }

                    AdRequest adRequest = extras != null ? builder
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build() : builder.build();

                    // onAdStartLoad is reported just before the request is handed to the ad.
                    adListener.onAdStartLoad(adData);
                    rewardedVideoAd.loadAd(adData.adId, adRequest);
                }
            } catch (Exception e) {
                adListener.onAdError(adData, "loadAd error!", e);
            }
        }

        private RewardedVideoAdListener createListener() {
            return new AdMobVideoListener(this);
        }

        public void show(String page) {
            // Plays only after a load succeeded; the page is stored on adData before showing.
            if (isRewarded()) {
                try {
                    adData.page = page;
                    rewardedVideoAd.show();
                } catch (Exception e) {
                    adListener.onAdError(adData, "show error!", e);
                }
            }
        }

        public boolean isRewarded() {
            return rewarded;
        }

        /**
         * resume, pause and destroy each forward to the ad when it exists and report failures
         * through adListener.
         */
        public void resume(Activity context) {

            if (rewardedVideoAd != null) {
                try {
                    rewardedVideoAd.resume(context);
                } catch (Exception e) {
                    adListener.onAdError(adData, "resume", e);
                }
            }
        }

        public void pause(Activity context) {

            if (rewardedVideoAd != null) {
                try {
                    rewardedVideoAd.pause(context);
                } catch (Exception e) {
                    adListener.onAdError(adData, "pause", e);
                }
            }
        }

        public void destroy(Activity context) {

            if (rewardedVideoAd != null) {
                try {
                    rewardedVideoAd.destroy(context);
                } catch (Exception e) {
                    adListener.onAdError(adData, "destroy", e);
                }
            }
        }
    }

    @Override
    public boolean isAdReady() {

        // False when the current key has no session, when its ad is not loaded, or when computing
        // the key throws.
        int key = -1;
        try {
            if (GdprManager.currentActivity != null) {
                key = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                key = AppInitializer.application.hashCode();
            }
            if (adSessions.containsKey(key)) {
                return adSessions.get(key).isRewarded();
            }
        } catch (Exception e) {
            this.adListener.onAdError(adData, "onDestroy error!", e);
        }
        return false;
    }

    @Override
    public String getPlacementName() {
        return "admob";
    }
}

/*
 * Drives the Unity Ads SDK for both Unity adapters through one shared singleton. loadAd records
 * the zone being requested and starts SDK initialisation at most once at a time. A single SDK
 * listener maps each callback's placement id back to its configured AdBase and cached adapter,
 * then forwards load, show, click, reward, close and error events to that adapter's dispatcher.
 * The initializing flag and currentZoneId are shared by every adapter, so an error callback is
 * charged to the most recently recorded zone. Zone ids are the second underscore-separated piece
 * of an ad id.
 */
package com.prirara.lib.nads.unity;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.listener.AdEventDispatcher;
import com.prirara.lib.plugin.GdprManager;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsManager {

    public static String rewardedVideoType;
    public static String interstitialType;
    private final String logPrefix;

    static {
        rewardedVideoType = "rewardedVideo";
        interstitialType = "interstitial";
    }

    final private UnityAdsListener listener;

    /**
     * Zone from the latest loadAd or ready callback. It is cleared to null when loadAd gets no
     * adapter or an empty zone, and onUnityAdsError reads it to pick the adapter to fail.
     */
    private String currentZoneId;
    /**
     * True from an init attempt until the ready, start, error or click callback, an exception, or
     * the load-count reset clears it. While it is set, further loads skip init and only count.
     */
    private boolean initializing;

    /**
     * Counts loads seen while initializing is set; it goes back to 0 once it passes 3.
     */
    private int loadCount;

    private UnityAdsManager() {
        logPrefix = "NGads_UnityAdSdk ";
        currentZoneId = null;
        initializing = false;
        loadCount = 0;
        // This one listener is handed to UnityAds.initialize and serves every placement.
        listener = new UnityAdsListener();
    }

    /**
     * Created on first call through the holder class, whose static initialiser the JVM runs once.
     */
    public static UnityAdsManager getInstance() {
        return UnityAdsManager.SingletonHolder.instance;
    }

    /**
     * A null adapter or empty zone clears currentZoneId and returns without reporting anything to
     * the dispatcher.
     */
    public void loadAd(AdAdapter adapter, AdBase adBase, String zoneId, AdEventDispatcher dispatcher) {
        if (adapter == null || TextUtils.isEmpty(zoneId)) {
            currentZoneId = null;
            return;
        }

        currentZoneId = zoneId;

        initUnity(adBase, dispatcher);
    }

    /**
     * Reports init and load start only. Readiness arrives later through the listener's
     * onUnityAdsReady.
     */
    private void initUnity(AdBase adBase, AdEventDispatcher dispatcher) {

        try {
            if (!initializing) {
                initializing = true;
                // If the SDK is already up, only a log line is written, init is not reported
                // again, and the method falls through to reportLoadStart.
                if (!UnityAds.isInitialized()) {
                    String gameId = AdConfig2.getInstance().unityadsGameId;
                    if (Logger.isDebug()) {
                        Logger.logInfo(logPrefix + "UnityAds start Init gameId: " + gameId);
                    }
                    if (!TextUtils.isEmpty(gameId)) {
                        // Passes the activity currently held by GdprManager. reportInit follows as
                        // soon as initialize returns, not when the SDK finishes starting.
                        UnityAds.initialize(GdprManager.currentActivity, gameId, listener);
                        dispatcher.reportInit(adBase);
                    } else {
                        dispatcher.reportError(adBase, "init unity error, gameId is null", null);
                        // Returning here skips reportLoadStart and leaves initializing true, so
                        // later loads only count until the reset.
                        return;
                    }

                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo(logPrefix + "UnityAds.isInitialized: " + true);
                  }
                }
            } else {
                // after more than 3 loads while still initializing, allow a new init attempt
                loadCount++;
                // Worked example: while initializing, loads raise the count to 1, 2 and 3 with no
                // other change. The fourth sets it back to 0 and clears the flag, so the fifth
                // load attempts init again.
                if (loadCount > 3) {
                    loadCount = 0;
                    initializing = false;
                }
                if (Logger.isDebug()) {
                    Logger.logInfo(logPrefix + "unity initIng loadCount:" + loadCount);
                }
            }
            // Reached after a fresh init, when the SDK is already initialised, and while init is
            // still pending, so each of these load paths reports a start.
            dispatcher.reportLoadStart(adBase);
        } catch (Exception e) {
            // Clearing the flag lets the next load retry init.
            initializing = false;
            dispatcher.reportError(adBase, "Unity Init Exception!", e);
        }
    }

    /**
     * Looks up the hash code of "unityads" plus the zone, so it finds only entries stored under
     * the hash of that same string. It returns null for an empty zone or when there is no entry.
     */
    protected AdBase getAdByZoneId(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            return AdConfig2.getInstance().placementByKey.get(("unityads" + zoneId).hashCode());
        }
        return null;
    }

    /**
     * Example: "unity_video1" gives "video1", "a_b_c" gives "b", and "unity" or "unity_" give
     * null, because split drops trailing empty pieces.
     */
    protected String parseZoneId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        String mark = "_";
        String[] split = adId.split(mark);
        return (split.length >= 2) ? split[1] : null;
    }

    private static class SingletonHolder {
        private static final UnityAdsManager instance = new UnityAdsManager();
    }

    /**
     * Each callback resolves the AdBase and cached adapter from the placement id. When AdManager
     * returns no adapter, the event is dropped.
     */
    private class UnityAdsListener implements IUnityAdsExtendedListener {
        UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            initializing = false;
            // Makes the ready zone current, so a later error is charged to it.
            currentZoneId = placementId;
            AdBase ad = getAdByZoneId(placementId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(ad);
            if (adapter != null) {
                if (Logger.isDebug()) {
                    Logger.logDetail("NGads_UnityAdSdk UnityAdsListener", "onUnityAdsReady", ad.name, ad.type, ad.page, "zoneId=" + placementId);
                }
                // Clears loading before reporting success, so the adapter is no longer marked as
                // loading when success is reported.
                adapter.isLoading = false;
                adapter.config.reportLoadSuccess(ad);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            initializing = false;
            AdBase ad = getAdByZoneId(placementId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(ad);
            if (adapter != null) {
                adapter.config.reportShow(ad);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            AdBase ad = getAdByZoneId(placementId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(ad);
            if (adapter != null) {
                if (Logger.isDebug()) {
                    Logger.logDetail("NGads_UnityAdSdk UnityAdsListener", "onUnityAdsFinish", ad.name, ad.type, ad.page, "zoneId=" + placementId);
                }
                // Only a completed finish of an auto-shown video reports the reward, and always
                // before close.
                if ("video".equals(ad.type) && ((VideoAdapter) adapter).autoShow && state == UnityAds.FinishState.COMPLETED) { //视频,统一在这里上报奖励
                    adapter.config.reportRewarded(ad);
                }
                // Every finish state, including skipped or errored, ends in a close report.
                adapter.isLoading = false;
                adapter.config.reportClose(ad);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zoneId) {
            if (Logger.isDebug()) {
                Logger.logErrorMessage(logPrefix + "onUnityAdsError:" + zoneId);
            }
            // The SDK's second argument is a message, so the failure goes to the zone being loaded.
            initializing = false;
            AdBase ad = getAdByZoneId(currentZoneId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(ad);
            if (adapter != null) {
                adapter.isLoading = false;
                // The message joins the SDK error value with the callback's second argument.
                adapter.config.reportError(ad, "onUnityAdsError:" + unityAdsError + " " + zoneId, null);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            initializing = false;
            AdBase ad = getAdByZoneId(placementId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(ad);
            if (adapter != null) {
                adapter.config.reportClick(ad);
            }
        }

        /**
         * Placement state changes are ignored; readiness is taken only from onUnityAdsReady.
         */
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        }
    }
}

/*
 * Static facade that forwards activity lifecycle events and app-facing ad calls to the AdManager
 * singleton, with GiftManager and AdConfig2 for gifts, delays and network choice. Each onResume
 * starts a LifecycleHelper whose CacheEmptyListener records in switchPending whether no
 * interstitial is showing, and onPause detaches and stops it. A later resume then tries a
 * "switchin" interstitial if that flag is set, a banner is visible and fineAdBoost is not ready.
 * showInterstitial is meant to be called in two phases, showWhere 1 and then 2, which share the
 * static skipDelay flag so that at most one of them posts a ShowTask.
 */
package com.prirara.lib.nads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.LifecycleHelper;
import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.facebook.FbBannerAd;
import com.prirara.lib.nads.fbidding.BannerAd;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.gift.AdLoadController;
import com.prirara.lib.nads.gift.GiftManager;
import com.prirara.lib.nads.model.AdDelayController;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;

public class AdsAgent {
    /**
     * Package-visible so CacheEmptyListener can write it; onCreate clears it, and onResume clears
     * it when it acts on it.
     */
    static boolean switchPending = false;
    /**
     * Set by the showWhere 1 call: true tells the next showWhere 2 call to return without showing,
     * and that call then clears it.
     */
    private static boolean skipDelay = false;

    private static LifecycleHelper switchHelper;

    /**
     * Any exception from start-up or from the SDK version checks is logged rather than thrown, so
     * app start goes on.
     */
    public static void initAds(Context context) {
        try {
            AdManager.getInstance().onAppStart();
            registerSdkVersions();

        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public static void onCreate(Activity activity) {
        AdManager.getInstance().init(activity);
        switchPending = false;
    }

    public static void onResume(Activity activity) {
        try {
            AdManager.getInstance().onResume(activity);
            // A new helper is made on every resume; the one from the previous resume was already
            // stopped in onPause.
            switchHelper = new LifecycleHelper(activity);
            switchHelper.setListener(new CacheEmptyListener());
            switchHelper.start();
            // The switch-in show needs all three: no ready fineAdBoost, a visible banner, and a
            // pending switch.
            if ((AdManager.getInstance().fineAdBoost == null || !AdManager.getInstance().fineAdBoost.isReady())
                    && AdFlags.bannerVisible && switchPending) {
                // Cleared before the page rule is checked, so a switch that the rule blocks is not
                // retried on the following resume.
                switchPending = false;
                if (RuleMatcher.isCtrlPage("interstitial", "switchin", null)) return;
                if (Logger.isDebug()) {
                    Logger.logDetail("NGAdsAdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
                }
                markAdDisplayed("switchin");
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent onResume error==>", e);
        }
    }

    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
        // The listener is detached before stop so this helper can no longer change switchPending
        // while paused.
        if (switchHelper != null) {
            switchHelper.setListener(null);
            switchHelper.stop();
        }
    }

    public static void onStop(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
    }

    public static void release(Context context) {
        AdManager.getInstance().release();
    }

    public static boolean isSdkReady(String page) {
        return AdLoadController.getInstance().isReady();
    }

    public static void onDestroy(Activity activity) {
        AdManager.getInstance().showBannerDefault(activity);
    }

    public static void onLayoutChanged(Activity activity, int height) {
        AdManager.getInstance().showBanner(activity, height);
    }

    public static void onStart(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static boolean isAdShowing(String page) {
        return AdManager.getInstance().isInterstitialReady(page);
    }


    public static void pauseAds() {
        AdManager.getInstance().resetAd();
    }

    public static void hideBanners() {
        AdManager.getInstance().releaseInterstitial();
    }

    public static void dismissAd() {
        AdManager.getInstance().releaseNative();
    }

    public static void markAdDisplayed(String page) {
        AdManager.getInstance().showInterstitialAd(page);
    }

    /**
     * Example with delay config present: call 1 for an ad whose name hasBefore shows it right away
     * and sets skipDelay, and call 2 then only clears the flag; without hasBefore, call 1 returns
     * and call 2 shows after getDelayTime, or after showDelay when that returns -1.
     */
    public static void showInterstitial(boolean reportEvent, int showWhere, int showDelay, String page, int delaypid) {
        if (Logger.isDebug()) {
            Logger.logDetail("NGAdsAgent", "showInterstitial", null, "interstitial", page, "intersitital isgap=" + reportEvent + ",startpos=" + showWhere + ",page=" + page);
        }
        AdAdapter interstitialAdapter = AdManager.getInstance().getReadyAdapter("interstitial", page);
        if (interstitialAdapter == null) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAdsAgent_show interstitial_Before_After_adAdapter is null!! Try cache!");
            }
            // Returns without touching skipDelay, so a pending phase-1 decision still applies to
            // the next call.
            AdManager.getInstance().postCacheTask("interstitial", "no ad");
            return;
        }
        AdDelayController adDelayController = AdConfig2.getInstance().getDelayConfig();
        int adDelay = 0;
        // With no delay config, any showWhere value posts the show with zero delay.
        if (adDelayController != null) {
            if (showWhere == 1) {
                // A blocked interstitial also sets skipDelay, so the following phase 2 call does
                // not show it either.
                if (AdManager.getInstance().isInterstitialBlocked(page, reportEvent)) {
                    skipDelay = true;
                    return;
                }
                String tmpAdName = "default";
                // Ads with no AdBase are looked up in the delay config under "default".
                if (interstitialAdapter.getAdBase() != null)
                    tmpAdName = interstitialAdapter.getAdBase().name;
                // No "before" setting for this ad: phase 1 shows nothing and leaves the show to
                // phase 2.
                if (!adDelayController.hasBefore(tmpAdName)) {
                    skipDelay = false;
                    return;
                }
                // Phase 1 shows now with zero delay, so phase 2 must skip.
                skipDelay = true;
            } else if (showWhere == 2) {
                if (skipDelay) {
                    skipDelay = false;
                    return;
                }
                skipDelay = false;
                String tmpAdName = "default";
                if (interstitialAdapter.getAdBase() != null)
                    tmpAdName = interstitialAdapter.getAdBase().name;
                adDelay = adDelayController.getDelayTime(tmpAdName);
                // A configured delay of -1 means the caller's showDelay is used, e.g. -1 with
                // showDelay 500 waits 500 ms.
                if (adDelay == -1) adDelay = showDelay;
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAdsAgent_showInterstitial_After_delayTime: " + adDelay);
                }
            }
        }
        // Posting to the main handler makes the show run on the UI thread after adDelay
        // milliseconds, even when adDelay is 0.
        GdprManager.mainHandler.postDelayed(new ShowTask(interstitialAdapter, page), adDelay);


    }


    public static void showInterstitialAd(String page) {
        try {
            GiftManager.getInstance().showGift(page);
        } catch (Exception e) {
            Logger.logError("AdsAgent showInterstitial error! with adListener", e);
        }


    }

    /**
     * Only the GiftManager result is returned; on a miss, AdManager's interstitial and video
     * readiness for the page are also queried.
     */
    public static boolean checkInterstitialCache(String page) {
        boolean ready = GiftManager.getInstance().hasGift(page);
        if (!ready) {
            isAdShowing(page);
            isAdLoaded(page);
        }
        return ready;
    }

    public static boolean isAdLoaded(String page) {
        return AdManager.getInstance().isVideoReady(page);
    }

    public static void preloadAd(String page) {
        AdManager.getInstance().showVideo(page, true);
    }

    public static boolean isAdCapped(String page) {
        return AdManager.getInstance().isNativeReady(page);
    }

    public static void showBanner(Activity activity, int width, int height, int gravity, int offset, String page) {
        AdManager.getInstance().showNative(activity, width, height, gravity, offset, page);
    }

    public static void showNativeAd(ViewGroup viewGroup, int width, String page) {
        AdManager.getInstance().showNativeInGroup(viewGroup, width, page);
    }

    public static void setAdListener(AdListener2 adListener) {
        AdManager.getInstance().setListener(adListener);
    }

    public static int getAdPriority(String page) {
        return AdConfig2.getInstance().chooseNetworkSource(page);
    }

    /**
     * appName and appKey both receive the same id.
     */
    public static void setAppId(@NonNull String appId) {
        PluginConfig.appName = PluginConfig.appKey = appId;
    }

    public static void setAppKey(@NonNull String appKey) {
        PluginConfig.appSecret = appKey;
    }

    /**
     * Runs only if the Facebook SDK is present; for each banner placement, a cached "facebook"
     * adapter is refreshed and a cached "fbidding" adapter is resumed, and any exception is
     * printed rather than thrown.
     */
    public static void reloadBanners() {
        try {
            if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
                ArrayList<AdItem> adItems = AdConfig2.getInstance().placementsByType.get(AdType.TYPE_BANNER_HASH);
                if (adItems != null) {
                    for (AdItem item : adItems) {
                        if ("facebook".equals(item.name)) {
                            AdAdapter adAdapter = AdManager.getInstance().getCachedAdapter(item);
                            if (adAdapter != null) {
                                // The casts match AdFactory, which builds FbBannerAd for
                                // "facebook" and BannerAd for "fbidding" banners.
                                FbBannerAd fbBannerAd = (FbBannerAd) adAdapter;
                                fbBannerAd.refresh();
                            }
                        } else if ("fbidding".equals(item.name)) {
                            AdAdapter adAdapter = AdManager.getInstance().getCachedAdapter(item);
                            if (adAdapter != null) {
                                BannerAd fbBannerAd = (BannerAd) adAdapter;
                                fbBannerAd.resume();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skipped unless AdFlags.interstitialVisible is set; each SDK that is present is checked
     * against the version string passed here, with the AdMob value taken from the app's
     * play-services metadata.
     */
    private static void registerSdkVersions() {
        if (!AdFlags.interstitialVisible) return;
        if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
            com.prirara.lib.ads.adapter.AdAdapter.checkSdkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "5.0.1", "facebook");
        }
        if (AdSdkAvailability.isAdSdkAvailable("unityads")) {
            com.prirara.lib.ads.adapter.AdAdapter.checkSdkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.0.0", "unityads");
        }
        if (AdSdkAvailability.isAdSdkAvailable("vungle")) {
            com.prirara.lib.ads.adapter.AdAdapter.showVersionMismatch("6.3.17", "6.3.17", "vungle");
        }
        if (AdSdkAvailability.isAdSdkAvailable("admob")) {
            com.prirara.lib.ads.adapter.AdAdapter.showVersionMismatch(String.valueOf(DeviceUtil.getMetaData("com.google.android.gms.version")), "12451000", "admob");
        }
        //sdk 版本检测
    }


}

/*
 * Static entry point that forwards host-app calls to the ad managers. Lifecycle hooks go to
 * AdManager and NativeManager, show and readiness calls go to the interstitial, video, native,
 * banner and gift managers, and setters write straight into AdFlags and PluginConfig. View work
 * for banners, native slots and hiding is wrapped in small Runnable tasks posted with
 * runOnUiThread. onResume installs a LifecycleHelper whose ResumeCallback sets resumeShowPending,
 * and a later onResume reads that flag to decide on a "switchin" interstitial.
 */
package com.prirara.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.vungle.VungleVersionReporter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.manager.BannerManager;
import com.prirara.lib.ads.manager.GiftManager;
import com.prirara.lib.ads.manager.InterstitialManager;
import com.prirara.lib.ads.manager.NativeManager;
import com.prirara.lib.ads.manager.VideoManager;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.ads.model.CustomAdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.List;

public final class AdsAgent {
    /**
     * Shared holder for the single listener set through setCallback; each call replaces the
     * previous listener.
     */
    public static final AdListenerHolder callbackHolder = new AdListenerHolder();
    /**
     * Package-private so ResumeCallback can write it. It becomes true when a lifecycle change
     * finds no ready interstitial, and it is cleared in onCreate and whenever onResume consumes
     * it.
     */
    static boolean resumeShowPending;
    /**
     * Set by the first showInterstitialPage("home") call; being public and static, only an outside
     * write makes "home" eligible again.
     */
    public static boolean homeShown;
    private static LifecycleHelper lifecycleHelper;

    public static void onCreate(Activity activity) {
        // Any failure is logged and swallowed, so the remaining steps are skipped but the host
        // activity keeps running; most methods here follow the same pattern.
        try {
            AdSize.init(activity);
            // Clearing the flag means a fresh activity shows no switch-in interstitial on its
            // first resume unless ResumeCallback has set the flag again.
            resumeShowPending = false;
            NativeManager.getInstance().addContainer(activity);
            AdManager.onActivityCreate(activity);
        } catch (Exception e) {
            Logger.logError("AdsAgent onCreate error==>", e);
        }
    }

    public static void init(Context context) {
        try {
            // The cached AppConfig is loaded before initAds, so ad setup starts from the last
            // stored configuration.
            AppConfig.getInstance().loadFromCache();
            registerSdkVersions();
            AdManager.getInstance().initAds();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Runs only when AdFlags.interstitialVisible is set, which setTestMode does. Each network is
     * checked for availability before its classes are looked up by name, so a missing SDK is
     * skipped. String.valueOf turns absent AdMob meta-data into the text "null" before the
     * comparison.
     */
    private static void registerSdkVersions() {
        if (AdFlags.interstitialVisible) {
            if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
                AdAdapter.checkSdkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "5.0.1", "facebook");
            }

            if (AdSdkAvailability.isAdSdkAvailable("unityads")) {
                AdAdapter.checkSdkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.0.0", "unityads");
            }

            if (AdSdkAvailability.isAdSdkAvailable("nvungle")) {
                VungleVersionReporter.reportVersion();
            }

            if (AdSdkAvailability.isAdSdkAvailable("admob")) {
                AdAdapter.showVersionMismatch(String.valueOf(DeviceUtil.getMetaData("com.google.android.gms.version")), "12451000", "admob");
            }
        }
    }

    /**
     * Because this flag gates registerSdkVersions, setTestMode(true) must run before init for the
     * SDK versions to be checked.
     */
    public static void setTestMode(boolean enabled) {
        AdFlags.interstitialVisible = enabled;
    }

    public static void onResume(Activity activity) {
        // With cacheVersion 1 all resume handling is skipped, including the LifecycleHelper;
        // onPause skips in the same way.
        if (PluginConfig.cacheVersion == 1) {
            return;
        }
        try {
            AdManager.onActivityResume(activity);
            // A new helper is created on every resume; the one stopped in onPause is simply
            // replaced.
            lifecycleHelper = new LifecycleHelper(activity);
            lifecycleHelper.setListener(new ResumeCallback());
            lifecycleHelper.start();

            boolean bannerNotReady = AdManager.fineAdBoostInstance == null || !AdManager.fineAdBoostInstance.isReady();
            // The show goes ahead only if fineAdBoostInstance is missing or not ready,
            // bannerVisible is true and resumeShowPending is true. For example, a ready instance
            // returns here at once and leaves the flag set.
            if (!bannerNotReady || !AdFlags.bannerVisible || !resumeShowPending) {
                return;
            }
            // The flag is cleared before the rule check, so a show blocked by the rule is not
            // retried on the next resume.
            resumeShowPending = false;
            // isCtrlPage returning true marks the interstitial "switchin" action as controlled,
            // which blocks the show.
            boolean allowed = !RuleMatcher.isCtrlPage("interstitial", "switchin", null);
            if (!allowed) {
                return;
            }
            if (Logger.isDebug()) {
                Logger.logDetail("AdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
            }
            showInterstitialPage("switchin", 0);
        } catch (Exception e) {
            Logger.logError("AdsAgent onResume error==>", e);
        }
    }

    public static void onPause(Activity activity) {
        if (PluginConfig.cacheVersion == 1) {
            return;
        }
        try {
            AdManager.onActivityPause(activity);
            // The helper is null if onResume never ran. Detaching the listener first stops
            // ResumeCallback from changing resumeShowPending while the activity is paused.
            if (lifecycleHelper != null) {
                lifecycleHelper.setListener(null);
                lifecycleHelper.stop();
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent onPause error==>", e);
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            AdManager.onActivityDestroy(activity);
            NativeManager.getInstance().removeContainer(activity);
        } catch (Exception e) {
            Logger.logError("AdsAgent onDestroy error!", e);
        }
    }

    /**
     * This only records a gift show; the interstitial and video calls happen as side effects
     * inside isInterstitialReady.
     */
    public static void showInterstitial(String placement) {
        try {
            if (isInterstitialReady(placement)) {
                GiftManager.getInstance().recordGiftShown(placement);
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent showInterstitial error! with adListener", e);
        }
    }

    /**
     * Returns gift availability alone. When there is no gift, both other readiness checks run only
     * for their side effects (isVideoReady may request a video cache), and their results are
     * discarded.
     */
    public static boolean isInterstitialReady(String placement) {
        boolean hasGift = GiftManager.getInstance().hasGiftAd(placement);
        if (!hasGift) {
            isInterstitialPageReady(placement);
            isVideoReady(placement);
        }
        return hasGift;
    }

    public static void showInterstitialPage(String placement, int position) {
        // "home" placement is shown only once
        if ("home".equals(placement)) {
            if (homeShown) {
                return;
            }
            // The flag is set before readiness is checked, so if nothing is ready on the first
            // "home" call, later "home" calls still return here.
            homeShown = true;
        }

        try {
            if (isInterstitialPageReady(placement)) {
                InterstitialManager.getInstance().showInterstitial(placement, position);
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent showInterstitial error! with adListener", e);
        }
    }

    public static void showInterstitialWithParams(boolean immediate, int count, String placement, int gapSeconds) {
        try {
            if (isInterstitialPageReady(placement)) {
                // The arguments pass unchanged to showWithGap, and only after the same readiness
                // gate that showInterstitialPage uses.
                InterstitialManager.getInstance().showWithGap(immediate, count, placement, gapSeconds);
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent showInterstitial error! with adListener", e);
        }
    }

    public static boolean isInterstitialPageReady(String placement) {
        // Gate shared by showInterstitialPage, showInterstitialWithParams and isInterstitialReady;
        // it returns whatever showAd reports for the placement.
        return InterstitialManager.getInstance().showAd(placement);
    }

    public static void showVideo(String placement) {
        try {
            if (isVideoReady(placement)) {
                VideoManager.getInstance().showVideo(placement);
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent showVideo error! with adListener", e);
        }
    }

    public static boolean isVideoReady(String placement) {
        boolean hasAd = VideoManager.getInstance().hasVideo(placement);
        if (!hasAd) {
            // A miss asks AdManager to cache a "video" ad and still returns false, so only a later
            // call can succeed.
            AdManager.getInstance().cacheAd("video");
        }
        return hasAd;
    }

    public static void showNative(Activity activity, int x, int y, int w, int h, String placement) {
        try {
            if (isNativeReady(placement)) {
                // Readiness is checked on the caller's thread, while the view work runs on the UI
                // thread.
                activity.runOnUiThread(new NativeShowTask(activity, x, y, w, h, placement));
            }
        } catch (Exception e) {
            Logger.logError("AdsAgent showNative error", e);
        }
    }

    public static void showNativeIn(ViewGroup parent, int layoutId, String placement) {
        NativeManager.getInstance().showInGroup(parent, layoutId, placement);
    }

    /**
     * Type 1 maps to native and type 2 to the banner fallback; any other value returns false.
     */
    public static boolean isAdReady(int adType, String placement) {
        if (adType == 1) {
            return isNativeReady(placement);
        }
        if (adType == 2) {
            return isFallbackReady(placement);
        }
        return false;
    }

    public static boolean isNativeReady(String placement) {
        return NativeManager.getInstance().hasNative(placement);
    }

    public static boolean isFallbackReady(String placement) {
        // The placement is ignored; any loaded banner counts as ready.
        return BannerManager.getInstance().hasBanner();
    }

    public static void hideNative(Activity activity) {
        activity.runOnUiThread(new HideNativeTask());
    }

    public static void hideInterstitial(Activity activity) {
        activity.runOnUiThread(new HideInterstitialTask());
    }

    public static void showBanner(Activity activity, int gravity) {
        // When bannerNativeMutex is 1, a native ad already showing blocks the banner.
        if (NativeManager.getInstance().nativeShowing && AppConfig.getInstance().bannerNativeMutex == 1) {
            Logger.logDetail("AdsAgent", "showBanner", null, "banner", null, "show banner failed because banner_native_mutex = 1 and nativeShow = true");
            return;
        }
        // canShowAd returning true means the banner is held back.
        if (canShowAd("banner", null)) {
            return;
        }
        activity.runOnUiThread(new BannerShowTask(activity, gravity));
    }

    public static void showBannerBottom(Activity activity) {
        // 80 is the value of android.view.Gravity.BOTTOM.
        showBanner(activity, 80);
    }

    public static void hideBanner(Activity activity) {
        activity.runOnUiThread(new HideBannerTask());
    }

    /**
     * Returns true when ads must be held back: the device check fails, AppInitializer reports ads
     * delayed, or RuleMatcher flags the type and placement. It returns false only when all three
     * checks pass.
     */
    public static boolean canShowAd(String adType, String placement) {
        if (!DeviceUtil.isAllowed()) {
            return true;
        }
        if (AppInitializer.getInstance().isAdDelayed()) {
            return true;
        }
        return RuleMatcher.isCtrlPage(adType, placement, null);
    }

    public static void setMaxRetries(int count) {
        AdFlags.retryCount = count;
    }

    public static void setPluginRef(int ref) {
        PluginConfig.pluginRef = ref;
    }

    public static void setPendingAdType(String value) {
        AdFlags.pendingAdType = value;
    }

    public static void setCurrentPlacement(String value) {
        AdFlags.currentPlacement = value;
    }

    public static void setRewardedVideoType(String value) {
        AdFlags.rewardedVideoType = value;
    }

    public static void setCachedAdId(String value) {
        AdFlags.cachedAdId = value;
    }

    public static void setAdCount(int value) {
        AdFlags.adCount = value;
    }

    public static void setInterstitialEnabled(boolean value) {
        AdFlags.interstitialEnabled = value;
    }

    public static void setBannerVisible(boolean value) {
        AdFlags.bannerVisible = value;
    }

    public static void setAdsEnabled(boolean value) {
        AdFlags.adsEnabled = value;
    }

    public static void setBannerEnabled(boolean value) {
        AdFlags.bannerEnabled = value;
    }

    /**
     * The value goes to AdFlags.childDirected and is also saved in prefs under "isChildDirected".
     */
    public static void setChildDirected(boolean childDirected) {
        AdFlags.childDirected = childDirected;
        AppInitializer.prefs.putBoolean("isChildDirected", childDirected);
    }

    public static List<CustomAdData> getNativeAds(int count) {
        // A null placement is passed for the untargeted variant.
        return CustomAdData.getNativeData(null, count);
    }

    public static List<CustomAdData> getNativeAdsFor(String placement, int count) {
        return CustomAdData.getNativeData(placement, count);
    }

    public static void setCallback(AdListener2 listener) {
        callbackHolder.listener = listener;
    }

    public static void release() {
        // Despite the name, release asks AdManager to reload all ads.
        AdManager.getInstance().reloadAllAds();
    }
}

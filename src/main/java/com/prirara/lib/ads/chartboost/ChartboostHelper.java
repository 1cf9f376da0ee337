/*
 * Starts the Chartboost SDK from app manifest metadata and routes its callbacks to the
 * interstitial and rewarded-video adapters. init reads the app id and signature, starts the SDK,
 * installs a ChartboostListener as delegate and asks for both ad kinds to be cached at the
 * "Default" location. The listener then calls dispatchEvent with a position ("video" or
 * "interstitial") and an event name, which is matched to that adapter singleton's AdData and
 * AdListener2. The static initialized flag is shared with both adapters, whose isAdReady will not
 * query the SDK until it is true, and the Activity lifecycle hooks forward straight to the SDK.
 */
package com.prirara.lib.ads.chartboost;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;

public class ChartboostHelper {
    /**
     * Filled by init from manifest metadata; stays empty if the SDK is unavailable or context is
     * null, and is echoed in the onAdInit detail message.
     */
    private static String appId = "";
    private static String appSignature = "";
    /**
     * Set by init once both credentials are non-empty, just before the SDK is started, and again
     * by ChartboostListener.didInitialize; both adapters check it before touching the SDK.
     */
    public static boolean initialized = false;
    
    public static void init(Activity context) {
        try {
            boolean isadHasSdk = AdSdkAvailability.isAdSdkAvailable("chartboost");
            // Returns quietly, leaving initialized false, when the SDK is not available or there
            // is no Activity to read metadata from.
            if (!isadHasSdk || context == null) {
                return;
            }
            appId = readMetaData(context, "ChartboostAppId");
            appSignature = readMetaData(context, "ChartboostAppSignature");
            // readMetaData returns null when a key is absent or metadata cannot be read, so a
            // missing manifest entry stops init here.
            if (TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(appId)) {
                return;
            }
            initialized = true;
            logAdConfig("ChartboostAppId", appId);
            logAdConfig("ChartboostAppSignature", appSignature);            
            // startWithAppId runs before onCreate, the delegate and the cache requests, all of
            // which act on the started SDK.
            Chartboost.startWithAppId(context, appId, appSignature);
            Chartboost.onCreate(context);            
            if (Logger.isDebug()) {
                Logger.logInfo("ChartBoostSdkinit");
            }
            logInitId("video", 0L);
            logInitId("interstitial", 0L);
            // The delegate is installed before the cache requests so that their load results reach
            // the adapters.
            Chartboost.setDelegate(createDelegate());
            Chartboost.cacheInterstitial("Default");
            Chartboost.cacheRewardedVideo("Default");
        }
        catch (Exception ex) {
            // Any exception is printed and logged, not rethrown, so callers of init never see a
            // failure.
            ex.printStackTrace();
            Logger.logErrorMessage("ChartBoostSdk" + " init error:" + ex.getMessage());
        }
    }
    
    /**
     * Debug-only log line; start is printed as the id value, and init passes 0 for it.
     */
    private static void logInitId(String adtype, long start) {
        if (Logger.isDebug()) {
            Logger.logDetail("ChartBoostSdk", " init ", null, null, null, adtype + " id:" + start);
        }
    }
    
    private static void logAdConfig(String key, String value) {
        if (Logger.isDebug()) {
            Logger.logDetail("ChartBoostSdk", "setAdFixedConfig", null, null, null, "set chartBoost:" + key + "==>" + value);
        }
    }
    
    /**
     * Reads one string from the application's manifest metadata, returning null after logging when
     * the lookup throws, including when the app has no metadata bundle.
     */
    private static String readMetaData(Activity context, String key) {
        String value = null;
        try {
            PackageManager packageManager = null;
            final String packageName = context.getPackageName();
            packageManager = context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA; without it ApplicationInfo.metaData is not
            // populated.
            final ApplicationInfo localApplicationInfo = packageManager.getApplicationInfo(packageName, 128);
            final Bundle data = localApplicationInfo.metaData;
            value = data.getString(key);
            if (Logger.isDebug()) {
                Logger.logInfo("ChartBoostSdk" + " " + key + ":" + value);
            }
        }
        catch (Exception ex) {
            Logger.logErrorMessage("ChartBoostSdk" + " getManifestInfo:" + ex.getMessage());
        }
        return value;
    }

    private static ChartboostDelegate createDelegate() {
        return new ChartboostListener();
    }
    
    // 将SDK回调按广告类型转发给对应的监听器
    static void dispatchEvent(String position, String event, String errorMsg) {
            if (TextUtils.isEmpty(event)) {
                return;
            }
            AdData adData = getAdData(position);
            AdListener2 adListener = getListener(position);
            if (adData == null || adListener == null) {
                return;
            }
            switch (event) {
                case "onAdInit": {
                    // The init detail message carries the app id and signature read from the
                    // manifest.
                    adListener.onAdInit(adData, "appId:" + appId + " signature:" + appSignature);
                    break;
                }
                case "onAdStartLoad": {
                    adListener.onAdStartLoad(adData);
                    break;
                }
                case "onAdLoadSucceeded": {
                    adListener.onAdLoadSucceeded(adData);
                    break;
                }
                case "onAdNoFound": {
                    adListener.onAdNoFound(adData);
                    break;
                }
                case "onAdError": {
                    adListener.onAdError(adData, errorMsg, null);
                    break;
                }
                case "onAdShow": {
                    adListener.onAdShow(adData);
                    break;
                }
                case "onAdView": {
                    adListener.onAdView(adData);
                    break;
                }
                case "onAdClicked": {
                    adListener.onAdClicked(adData);
                    break;
                }
                case "onAdViewEnd": {
                    adListener.onAdViewEnd(adData);
                    break;
                }
                case "onAdClosed": {
                    adListener.onAdClosed(adData);
                    break;
                }
                case "onRewarded": {
                    adListener.onRewarded(adData);
                    break;
                }
            }
        }
    
    /**
     * Maps a position to the matching singleton's AdData, e.g. "video" to ChartboostVideo; null or
     * any other string gives null.
     */
    private static AdData getAdData(String position) {
        if (!TextUtils.isEmpty(position)) {
            switch (position) {
                case "video": {
                    return ChartboostVideo.getInstance().getAdData();
                }
                case "interstitial": {
                    return ChartboostInterstitial.getInstance().getAdData();
                }
            }
        }
        return null;
    }
    
    /**
     * Same mapping as getAdData, but returns the adapter's listener.
     */
    private static AdListener2 getListener(String position) {
        if (!TextUtils.isEmpty(position)) {
            switch (position) {
                case "video": {
                    return ChartboostVideo.getInstance().getListener();
                }
                case "interstitial": {
                    return ChartboostInterstitial.getInstance().getListener();
                }
            }
        }
        return null;
    }
    /**
     * 转发Activity的onResume给Chartboost
     */
    public static void onResume(Activity context) {
        Chartboost.onResume(context);
    }

    /**
     * 转发Activity的onPause给Chartboost
     */
    public static void onPause(Activity context) {
        Chartboost.onPause(context);
    }

    /**
     * 转发Activity的onDestroy给Chartboost
     */
    public static void onDestroy(Activity context) {
         Chartboost.onDestroy(context);
    }
    
    /**
     * Returns the enum constant name of a CBImpressionError or CBClickError, and an empty string
     * for null or any other type.
     */
    public static String errorName(Object error){
        String cacheError = "";
        if (error != null) {
            if (error instanceof CBError.CBImpressionError) {
                cacheError = ((CBError.CBImpressionError) error).name();
            } else if (error instanceof CBError.CBClickError) {
                cacheError = ((CBError.CBClickError) error).name();
            }
        }
        return cacheError;
    }
}

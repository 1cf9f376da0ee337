/*
 * Holds the IronSource SDK state shared by the interstitial and rewarded adapters. This covers a
 * process-wide isInitialized flag, one-time demand-only setup with both listeners, and lifecycle
 * forwarding. It also maps ad ids to SDK instance ids and instance ids back to placement data.
 * Adapters call initSdk lazily from onLoaded and resolve their instance id with getInstanceId. The
 * listeners use getAdData to turn an SDK instance id back into the AdBase they hand to AdManager's
 * adapter cache.
 */
package com.prirara.lib.nads.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.GdprManager;

public class IronSourceManager {
    /**
     * Set before the SDK call and reset if that call throws; resumeSdk and pauseSdk do nothing
     * while it is false.
     */
    public static boolean isInitialized;

    public static void initSdk() {
        if (isInitialized) {
            return;
        }
        String appKey = AdConfig2.getInstance().ironsrcAppKey;
        // Without an app key nothing is started and isInitialized stays false, so each later
        // onLoaded calls initSdk again.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        if(Logger.isDebug()) {
            Logger.logInfo("NGAds_IronSourceSDK_Start init!");
        }
        // Set before initialising so a repeated call returns early; the catch below undoes it if
        // setup throws.
        isInitialized = true;
        try {
            // Both listeners are set before init, and init requests the interstitial and rewarded
            // video units using the activity GdprManager currently holds.
            IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
            IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());
            IronSource.initISDemandOnly(GdprManager.currentActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        }catch (Exception e){
            isInitialized = false;
            Logger.logErrorMessage("NGAds_IronSourceSDK_init failed!");
        }
    }

    private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener(){
        return new IronSourceRewardedVideoListener();
    }

    private static ISDemandOnlyInterstitialListener createInterstitialListener(){
        return new IronSourceInterstitialListener();
    }

    public static void resumeSdk(Activity activity){
        try {
            if(isInitialized) {
                IronSource.onResume(activity);
            }
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    public static void pauseSdk(Activity activity){
        try {
            if(isInitialized) {
                IronSource.onPause(activity);
            }
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    // 额外的获取ironsrc instanceId的方法
    protected static String getInstanceId(String adId) {
        // Returns the second "_"-separated part, e.g. "a_12_b" gives "12"; null or empty input, or
        // an id without "_" such as "abc", gives null.
        if (TextUtils.isEmpty(adId)) return null;
        String[] split = adId.split("_");
        if (split.length >= 2) {
            return split[1];
        }
        return null;
    }

    // id = instanceId
    protected static AdBase getAdData(String type, String id) {
        if(Logger.isDebug()){
            Logger.logInfo("NGAds_IronsrcSdk_getAdData_instanceId: "+ id);
        }
        if (!TextUtils.isEmpty(id)) {
            // The key is the hashCode of "ironsrc" + id + type, e.g. id "12" and type "video" hash
            // "ironsrc12video"; a missing entry yields null.
            return AdConfig2.getInstance().placementByKey.get(("ironsrc" + id + type).hashCode());
        }
        return null;
    }
}

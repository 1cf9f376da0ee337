/*
 * Initializes the IronSource SDK a single time for the interstitial and rewarded video units, and
 * forwards activity resume and pause to it while swallowing any exception.
 */
package com.prirara.lib.ads.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;

public class IronSourceManager {

    final static Object initLock = new Object();

    public static boolean initialized;

    public static void init(String appKey) {
        // The lock lets only the first caller run initialization. Initialized is set before the
        // SDK call, so a failed init is not tried again.
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;
                try {
                    IronSource.init(GdprManager.currentActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
                } catch (Exception e) {
                    AdsAgent.callbackHolder.onAdError(new AdData("ironsrc", "SDK"), "init failed!", e);
                }
                // onAdInit is reported even after an init exception, in which case it follows the
                // error callback.
                AdsAgent.callbackHolder.onAdInit(new AdData("ironsrc", "SDK"), appKey);
            }
        }
    }

    public static void onResume(Activity activity) {
        try {
            IronSource.onResume(activity);
        } catch (Exception e) {
        }
    }

    public static void onPause(Activity activity) {
        try {
            IronSource.onPause(activity);
        } catch (Exception e) {
        }
    }
}

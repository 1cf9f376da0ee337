/*
 * Starts the Inneractive SDK on demand; the ad adapters call initSdk whenever the SDK reports it
 * has not been initialized. It needs stored preferences holding a non-empty innerActiveAppID and
 * an application object. If any of these is missing, or initialize throws, it logs the failure and
 * returns, and a later loadAd tries again.
 */
package com.prirara.lib.ads.inneractive;

import android.text.TextUtils;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

public class InneractiveSdkInitializer {

    public static void initSdk() {
        // An SDK that is already started is left as it is, so repeated calls are harmless.
        if (InneractiveAdManager.wasInitialized()) {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive has been initialized");
            }
            return;
        }

        // If the preferences, the app ID or the application is missing, the method skips to the
        // failure log at the end.
        if (AppInitializer.prefs != null) {
            String innerActiveAppID = AppInitializer.prefs.getString("innerActiveAppID");
            if (!TextUtils.isEmpty(innerActiveAppID) && AppInitializer.application != null) {

                try {
                    if (Logger.isDebug()) {
                        Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init innerActiveAppID: " + innerActiveAppID);
                    }
                    InneractiveAdManager.initialize(AppInitializer.application, innerActiveAppID);
                    // Verbose SDK logging is turned on only when the logger is in debug mode.
                    if (Logger.isDebug()) {
                        InneractiveAdManager.setLogLevel(Log.VERBOSE);
                    }
                    if (Logger.isDebug()) {
                        Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init success");
                    }
                    // Returning here means the failure log below is written only when
                    // initialization did not complete.
                    return;
                } catch (Exception e) {
                    // The error is logged whatever the debug setting, and the method then falls
                    // through to the failure log.
                    Logger.logError("innerActive init error", e);
                }

            }
        }

        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init fail");
        }
    }


}

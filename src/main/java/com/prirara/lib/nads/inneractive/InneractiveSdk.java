/*
 * Initialises the Inneractive SDK with the app id from AdConfig2 and the GDPR consent from
 * PluginConfig. Both ad classes call init when the SDK says it was not initialised. After a
 * success, the static initialized flag makes later calls return early. A failed attempt leaves it
 * false, so the next call retries.
 */
package com.prirara.lib.nads.inneractive;

import android.text.TextUtils;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

public class InneractiveSdk {

    protected static boolean initialized = false;

    public static void init() {
        if (initialized) {
            if (Logger.isDebug())
                Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "inneractive had inited");
            return;
        }
        // Consent is granted only when the user has both agreed and confirmed GDPR; otherwise
        // false is set explicitly.
        final boolean privacyGdpr = PluginConfig.agreed && PluginConfig.confirmedGdpr;
        if (privacyGdpr) {
            InneractiveAdManager.setGdprConsent(true);
        } else {
            InneractiveAdManager.setGdprConsent(false);
        }
        // Initialisation also needs a non-empty app id and an application object. Missing any of
        // them, or an exception from the SDK, falls through to the failure path below.
        if (AppInitializer.prefs != null) {
            String inneractiveAppId = AdConfig2.getInstance().inneractiveAppId;
            if (!TextUtils.isEmpty(inneractiveAppId) && AppInitializer.application != null) {
                try {
                    if (Logger.isDebug())
                        Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "inneractive init innerActiveAppID: " + inneractiveAppId);
                    InneractiveAdManager.initialize(AppInitializer.application,inneractiveAppId);
                    if (Logger.isDebug())
                        InneractiveAdManager.setLogLevel(Log.VERBOSE);
                    initialized = true;
                    if (Logger.isDebug())
                        Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "inneractive init success");
                    return;
                } catch (Exception e) {
                    Logger.logError("inneractive init erro",e);
                }
            }
        }
        initialized = false;
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveSDK", "init", "inneractive", null, null, "inneractive init fail");
    }
}

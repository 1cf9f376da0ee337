/*
 * Starts the Tapjoy SDK connection through the TapjoyVideoAd singleton unless Tapjoy already
 * reports itself connected, logging which path was taken in debug builds.
 */
package com.prirara.lib.ads.tapjoy;

import com.tapjoy.Tapjoy;

import com.prirara.lib.common.Logger;

public class TapjoyInitializer {

    static Object lock = new Object();

    public static void initTapjoy() {
        if (Tapjoy.isConnected()) {
            if (Logger.isDebug()) {
                Logger.logDetail("TapjoySDK", "initAd", "tapjoy", null, null, "TapjoySDK isConnected");
            }
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("TapjoySDK", "initAd", "tapjoy", null,null, "init ad");
        }
        TapjoyVideoAd.getInstance().initSdk();
    }
}

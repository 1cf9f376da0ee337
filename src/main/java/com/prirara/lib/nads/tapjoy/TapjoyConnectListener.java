/*
 * Handles the result of Tapjoy.connect, started in TapjoySdk.initSdk. Success re-requests cached
 * tapjoy ads per ad type. Failure clears TapjoySdk.initialized so that a later initSdk call
 * connects again.
 */
package com.prirara.lib.nads.tapjoy;

import com.prirara.lib.common.Logger;
import com.tapjoy.TJConnectListener;

final class TapjoyConnectListener implements TJConnectListener {

    @Override
    public void onConnectSuccess() {
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_TapjoySDK onConnectSuccess --");
        }
        TapjoySdk.applyTapjoyPriority();
    }

    @Override
    public void onConnectFailure() {
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_TapjoySDK onConnectFailure --");
        }
        TapjoySdk.initialized = false;
    }

}

/*
 * Receives the result of the Tapjoy connect started by TapjoyVideoAd.initSdk: on success it asks
 * the owning adapter to load its video placement, and on failure it reports an error.
 */
package com.prirara.lib.ads.tapjoy;

import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.tapjoy.TJConnectListener;

class TapjoyConnectCallback implements TJConnectListener {
    final TapjoyVideoAd owner;

    TapjoyConnectCallback(TapjoyVideoAd owner) {

        this.owner = owner;
    }

    @Override
    public void onConnectSuccess() {
        if (Logger.isDebug())
            Logger.logInfo("TapjoyVideo onConnectSuccess --");
        owner.loadVideo();
    }

    @Override
    public void onConnectFailure() {
        if (Logger.isDebug())
            Logger.logInfo("TapjoyVideo onConnectFailure --");
        // Failure goes to the shared AdsAgent callback holder with a new AdData, not the owner's
        // adData.
        AdsAgent.callbackHolder.onAdError(new AdData("tapjoy", "APP_KEY"), "tapjoy sdk connect fail!", null);
    }


}

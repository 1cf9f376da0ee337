/*
 * Receives the Vungle SDK init result for VungleSdk, and both outcomes clear its initializing
 * flag. On success, the interstitial and video adapters are marked as loading and start a load
 * with their saved ad data. Auto-cached placements are recorded in VungleSdk.placementId.
 */
package com.prirara.lib.ads.vungle;

import com.prirara.lib.common.Logger;
import com.vungle.warren.InitCallback;

class VungleInitListener implements InitCallback {
    final VungleSdk owner;

    VungleInitListener(VungleSdk sdk) {
        owner = sdk;
    }

    @Override
    public void onSuccess() {
        // Cleared so that a later initVungle call can start init again.
        owner.initializing = false;
        if (Logger.isDebug()) {
            Logger.logDetail("VungleAdapter", "createInitListener", "vungle", null, null, "init success");
        }
        VungleInterstitial.getInstance().markInitialized();
        // prepareLoad(1) reruns the base load with the adData saved by the loadAd call that
        // started init.
        VungleInterstitial.getInstance().prepareLoad(1);

        VungleVideo.getInstance().markInitialized();
        VungleVideo.getInstance().prepareLoad(1);

    }

    @Override
    public void onError(Throwable throwable) {
        owner.initializing = false;
        if (Logger.isDebug()) {
            Logger.logDetail("VungleAdapter", "createInitListener", "vungle", null, null, throwable.getMessage());
        }
    }

    @Override
    public void onAutoCacheAdAvailable(String argPlacementId) {
        if (Logger.isDebug()) {
            Logger.logDetail("VungleAdapter", "createInitListener", "vungle", null, null, "auto-cached ad cache success! placement id = " + argPlacementId);
        }
        VungleSdk.placementId = argPlacementId;
    }
}

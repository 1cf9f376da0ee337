/*
 * Receives Vungle SDK init results. Each callback clears VungleInitializer.initializing so init
 * can be attempted again, and a success queues loading for ad types that already have cached
 * adapters.
 */
package com.prirara.lib.nads.vungle;

import com.prirara.lib.common.Logger;
import com.vungle.warren.InitCallback;

// Init 回调
final class VungleInitCallback implements InitCallback {

    @Override
    public void onSuccess() {
        // 初始化完成后做任务，如请求广告
        VungleInitializer.initializing = false;
        if (Logger.isDebug()) {
            Logger.logDetail("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");
        }

        try {
            // Errors while queuing cached ads are logged here, so they are not thrown out of the
            // SDK callback.
            VungleInitializer.activateCachedAds();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onError(Throwable exception) {
        // Only logged; no retry is scheduled here, and the next init() call starts a new attempt.
        VungleInitializer.initializing = false;
        if (Logger.isDebug()) {
            Logger.logDetail("NGAds_VungleSDK", "onError", "vungle", null, null, exception.getLocalizedMessage());
        }
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        // An auto-cached ad also ends the pending-init state.
        VungleInitializer.initializing = false;
        if (Logger.isDebug()) {
            Logger.logDetail("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
        }
    }

}

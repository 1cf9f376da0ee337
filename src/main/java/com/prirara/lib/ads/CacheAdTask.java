/*
 * A Runnable posted by AdManager.initAds that asks the manager to cache interstitial, native,
 * banner and video ads in that order, logging any exception instead of propagating it.
 */
package com.prirara.lib.ads;

import com.prirara.lib.common.Logger;

class CacheAdTask implements Runnable {

    final AdManager manager;

    CacheAdTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.cacheAd("interstitial");
            manager.cacheAd("native");
            manager.cacheAd("banner");
            manager.cacheAd("video");
        } catch (Exception e) {
            Logger.logError("cacheAd error!", e);
        }
    }
}

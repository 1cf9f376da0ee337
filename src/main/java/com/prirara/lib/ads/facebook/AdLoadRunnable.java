/*
 * Runnable that starts a batch load on the manager's NativeAdsManager;
 * FacebookNativeManager.loadAd posts it to the main handler, so loadAds runs on that handler's
 * thread.
 */
package com.prirara.lib.ads.facebook;

class AdLoadRunnable implements Runnable {

    final FacebookNativeManager manager;

    AdLoadRunnable(FacebookNativeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.adsManager.loadAds();
    }
}

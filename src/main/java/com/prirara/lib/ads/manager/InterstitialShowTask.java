/*
 * Runnable posted by showInterstitial that shows the stored page with whatever adapter the manager
 * holds at run time, logging any exception.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.common.Logger;

class InterstitialShowTask implements Runnable {
    final InterstitialManager owner;
    final String page;

    InterstitialShowTask(InterstitialManager mgr, String page) {
        owner = mgr;
        this.page = page;
    }

    @Override
    public void run() {

        try {
            owner.currentAdapter.showAd(page);
        } catch (Exception e) {
            Logger.logError("showInterstitial e", e);
        }
    }
}

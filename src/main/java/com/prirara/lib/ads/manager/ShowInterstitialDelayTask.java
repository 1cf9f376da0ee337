/*
 * When run, calls showAd on owner.currentAdapter with the stored placement. The field is read at
 * run time, not at construction, and any exception is logged instead of thrown.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.common.Logger;

class ShowInterstitialDelayTask implements Runnable{

    final String placement;
    final InterstitialManager owner;

    ShowInterstitialDelayTask(InterstitialManager manager, String p) {
        this.owner=manager;
        this.placement=p;
    }

    public void run() {
        try {
            this.owner.currentAdapter.showAd(this.placement);
        } catch (Exception ex) {
            Logger.logError("showInterstitial e", ex);
        }
    }
}

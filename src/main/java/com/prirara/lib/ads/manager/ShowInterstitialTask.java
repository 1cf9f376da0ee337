/*
 * Shows the InterstitialManager's currentAdapter for the stored placement when run, reading that
 * field at run time and logging rather than rethrowing any exception.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.common.Logger;

class ShowInterstitialTask implements Runnable{

    final String placement;
    final InterstitialManager owner;

    ShowInterstitialTask(InterstitialManager manager, String p) {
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

/*
 * Self-rescheduling refresh for an IconAdView: each run loads a new ad, then reposts itself on the
 * view's handler.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.model.AdConfig2;

class IconRefreshTask implements Runnable {
    final IconAdView iconAdView;
    
    IconRefreshTask(IconAdView iconAdView) {
        super();
        this.iconAdView = iconAdView;
    }
    @Override
    public void run() {
        this.iconAdView.loadAd();
        // The icon gap is read in seconds and converted to ms; e.g. 30 gives 30000.
        int delay = AdConfig2.getInstance().getAdGap("icon")*1000;
        this.iconAdView.handler.postDelayed(this, delay);
    }
}

/*
 * Runnable that hides the AdLoadController's ad, releases the manager's banner adapter, then
 * starts a new banner bidding load, in that order.
 */
package com.prirara.lib.nads;

import com.prirara.lib.nads.gift.AdLoadController;

class ShowBannerAgentTask implements Runnable {
    final AdManager manager;
    ShowBannerAgentTask(AdManager manager) { this.manager = manager; }
    @Override
    public void run() {
        AdLoadController.getInstance().hide();
        manager.releaseAdapter("banner");
        manager.loadBidding("banner");
    }
}

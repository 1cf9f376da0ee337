/*
 * Runnable that stamps a page on the slot's AdBase, optionally hides other ads through the
 * manager's mutexHide, then passes the page to the slot as an InterstitialAdapter.
 */
package com.prirara.lib.nads;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.InterstitialAdapter;

class SetPageAndNotifyTask implements Runnable {
    final AdManager manager;
    final AdAdapter slot;
    final String page;
    final boolean hideOthers;
    final AdBase ad;
    SetPageAndNotifyTask(AdManager manager, AdAdapter slot, String page, boolean hideOthers, AdBase ad) {
        this.manager = manager;
        this.slot = slot;
        this.page = page;
        this.hideOthers = hideOthers;
        this.ad = ad;
    }
    @Override
    public void run() {
        try {
            slot.getAdBase().page = page;
            if (hideOthers) {
                // The hide uses the separately passed ad, not the slot's own AdBase. If the slot
                // is not an InterstitialAdapter, the cast below throws after the page and hide
                // have already been applied, and the exception is only logged.
                manager.mutexHide(ad);
            }
            ((InterstitialAdapter) slot).setPage(page);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

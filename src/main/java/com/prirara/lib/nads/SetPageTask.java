/*
 * Runnable that sets a page on the slot's AdBase, hides other ads through mutexHide for that same
 * AdBase, then passes the page to the slot as an InterstitialAdapter.
 */
package com.prirara.lib.nads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.InterstitialAdapter;

class SetPageTask implements Runnable {
    final AdManager manager;

    final AdAdapter slot;
    final String page;
    SetPageTask(AdManager manager, AdAdapter slot, String page) {
        this.manager = manager;
        this.slot = slot;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            slot.getAdBase().page = page;
            // A slot that is not an InterstitialAdapter fails at the cast below, after the page
            // and hide are already applied; the exception is logged.
            manager.mutexHide(slot.getAdBase());
            ((InterstitialAdapter) slot).setPage(page);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

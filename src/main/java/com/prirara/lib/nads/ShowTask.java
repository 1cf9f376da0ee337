/*
 * Runnable that AdsAgent.showInterstitial posts on the main handler; after the chosen delay it
 * asks AdManager to show the captured adapter for the page, and logs any exception instead of
 * letting it escape.
 */
package com.prirara.lib.nads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;

final class ShowTask implements Runnable {
    final AdAdapter adapter;
    final String page;

    ShowTask(AdAdapter adapter, String page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            AdManager.getInstance().showInterstitial(adapter, page);
        } catch (Exception e) {
            Logger.logError("showInterstitial e", e);
        }
    }
}

/*
 * Runnable whose run asks the shared AdLoadController instance to refresh, deferred until it runs.
 */
package com.prirara.lib.nads;

import com.prirara.lib.nads.gift.AdLoadController;

class CacheRefreshTaskC implements Runnable {
    final AdManager manager;
    CacheRefreshTaskC(AdManager manager) { this.manager = manager; }
    @Override
    public void run() {
        AdLoadController.getInstance().refresh();
    }
}

/*
 * Runnable whose run asks the shared AdLoadController instance to refresh, deferred until it runs.
 */
package com.prirara.lib.nads;

import com.prirara.lib.nads.gift.AdLoadController;

class CacheRefreshTaskB implements Runnable {
    final AdManager manager;
    CacheRefreshTaskB(AdManager manager) { this.manager = manager; }
    @Override
    public void run() {
        AdLoadController.getInstance().refresh();
    }
}

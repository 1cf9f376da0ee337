/*
 * Retries the same ad id through loadAd(null); reloadAd posts it when adStrategyCtrl is 0.
 */
package com.prirara.lib.ads.adapter;

class RetryLoadTask implements Runnable {

    final AdAdapter adapter;

    RetryLoadTask(AdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadAd(null);
    }

}

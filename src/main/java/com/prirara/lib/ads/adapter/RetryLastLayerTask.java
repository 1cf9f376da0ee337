/*
 * Reruns loadAd(null) for the last layer; reloadAd posts it under adStrategyCtrl 2.
 */
package com.prirara.lib.ads.adapter;

class RetryLastLayerTask implements Runnable {

    final AdAdapter adapter;

    RetryLastLayerTask(AdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadAd(null);
    }

}

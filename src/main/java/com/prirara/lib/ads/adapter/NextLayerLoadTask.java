/*
 * Reloads the layer at the current layerIndex; reloadAd posts it before the last layer.
 */
package com.prirara.lib.ads.adapter;

class NextLayerLoadTask implements Runnable {

    final AdAdapter adapter;

    NextLayerLoadTask(AdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadAd(null);
    }

}

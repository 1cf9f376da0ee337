/*
 * Lets AdView post and cancel its loadNextAd loop as one Runnable.
 */
package com.prirara.lib.ads.view;

class LoadAdTask implements Runnable {
    final AdView adView;

    LoadAdTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.loadNextAd();
    }
}

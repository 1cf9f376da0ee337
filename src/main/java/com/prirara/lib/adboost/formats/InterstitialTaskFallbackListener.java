/*
 * Forwards a task interstitial's display to onAdClicked and its close to onAdDismissed, each only
 * when a listener is set. It is used when the weighted decision chose not to show the self ad.
 */
package com.prirara.lib.adboost.formats;

import com.prirara.lib.task.TaskViewListener;

class InterstitialTaskFallbackListener implements TaskViewListener {
    final InterstitialAd2 interstitial;

    InterstitialTaskFallbackListener(InterstitialAd2 interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onShow() {
        if (interstitial.listener != null) {
            interstitial.listener.onAdClicked(interstitial);
        }
    }

    @Override
    public void onClose() {
        if (interstitial.listener != null) {
            interstitial.listener.onAdDismissed(interstitial);
        }
    }
}

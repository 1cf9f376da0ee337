/*
 * Forwards a task interstitial's display to onAdClicked and its close to onAdDismissed, each only
 * when a listener is set. It is used when a self ad was chosen but none existed.
 */
package com.prirara.lib.adboost.formats;

import com.prirara.lib.task.TaskViewListener;

class InterstitialTaskListener implements TaskViewListener {
    final InterstitialAd2 interstitial;

    InterstitialTaskListener(InterstitialAd2 interstitial) {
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

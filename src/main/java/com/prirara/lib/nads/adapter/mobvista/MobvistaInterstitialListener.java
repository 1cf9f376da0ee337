/*
 * Turns Mintegral interstitial events into MobvistaInterstitial flags and config callbacks. A
 * successful load sets isShowing, so isReady turns true. A load or show failure clears both flags
 * and reports the message to onError, and closing clears isShowing before onClosed.
 */
package com.prirara.lib.nads.adapter.mobvista;

import com.mintegral.msdk.out.InterstitialListener;

class MobvistaInterstitialListener implements InterstitialListener {
    final MobvistaInterstitial outer;

    MobvistaInterstitialListener(MobvistaInterstitial outer) {
        this.outer = outer;
    }

    @Override
    public void onInterstitialLoadSuccess() {
        outer.isShowing = true;
        outer.isLoading = false;
        outer.config.onLoaded(outer.adBase);
    }

    @Override
    public void onInterstitialLoadFail(String message) {
        outer.isShowing = false;
        outer.isLoading = false;
        outer.config.onError(outer.adBase, message, null);
    }

    @Override
    public void onInterstitialShowSuccess() {
        // Showing alone changes no flag, so isShowing stays true until the ad closes or fails.
        outer.config.onShown(outer.adBase);
    }

    @Override
    public void onInterstitialShowFail(String message) {
        outer.isLoading = false;
        outer.isShowing = false;
        outer.config.onError(outer.adBase, message, null);
    }

    @Override
    public void onInterstitialClosed() {
        outer.isShowing = false;
        outer.config.onClosed(outer.adBase);
    }

    @Override
    public void onInterstitialAdClick() {
        outer.config.onClicked(outer.adBase);
    }
}

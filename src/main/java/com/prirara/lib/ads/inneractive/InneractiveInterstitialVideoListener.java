/*
 * Receives the interstitial's video progress, completion and player-error callbacks and ignores
 * all three, so video playback changes no adapter state and sends no listener callbacks.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class InneractiveInterstitialVideoListener implements VideoContentListener {
    final InneractiveInterstitialAd interstitial;
    InneractiveInterstitialVideoListener(InneractiveInterstitialAd interstitial) {
        super();
        this.interstitial = interstitial;
    }

    @Override
    public void onProgress(int progress, int duration) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onPlayerError() {

    }
}

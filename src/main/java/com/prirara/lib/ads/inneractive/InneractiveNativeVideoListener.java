/*
 * Receives the native ad's video progress, completion and player-error callbacks and ignores all
 * three, so playback changes no adapter state.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class InneractiveNativeVideoListener implements VideoContentListener {
    final InneractiveNativeAd nativeAd;
    InneractiveNativeVideoListener(InneractiveNativeAd nativeAd) {
        super();
        this.nativeAd = nativeAd;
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

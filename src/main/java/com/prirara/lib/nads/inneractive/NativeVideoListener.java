/*
 * Receives video playback events for the native ad but ignores every one, so completion and player
 * errors never reach the config.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class NativeVideoListener implements VideoContentListener {
    final InneractiveNativeAd outer;

    NativeVideoListener(InneractiveNativeAd tmp) {
        outer = tmp;
    }

    public void onProgress(int seconds, int totalDuration) {
    }

    public void onCompleted() {
    }

    public void onPlayerError() {
    }
}

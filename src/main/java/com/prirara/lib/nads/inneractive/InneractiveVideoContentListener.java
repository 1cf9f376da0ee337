/*
 * Receives video progress, player error and completion callbacks from the interstitial's video
 * content controller; none of them touches the adapter or its config.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class InneractiveVideoContentListener implements VideoContentListener {
    final InneractiveInterstitialAdapter adapter;

    InneractiveVideoContentListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    public void onProgress(int totalDuration, int currentPosition) {
    }

    public void onPlayerError() {
    }

    public void onCompleted() {
    }


}

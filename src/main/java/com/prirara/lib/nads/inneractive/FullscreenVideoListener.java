/*
 * Passes the fullscreen ad's video results to its config, completion as onVideoCompleted and a
 * player error as an ad error. Progress updates are ignored.
 */
package com.prirara.lib.nads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class FullscreenVideoListener implements VideoContentListener {
    final FullscreenAd outer;

    FullscreenVideoListener(FullscreenAd tmp) {
        outer = tmp;
    }

    public void onProgress(int seconds, int totalDuration) {
    }

    public void onCompleted() {
        outer.config.onVideoCompleted(outer.adBase);
    }

    public void onPlayerError() {
        outer.config.onAdError(outer.adBase, "show ad failed!", null);
    }
}

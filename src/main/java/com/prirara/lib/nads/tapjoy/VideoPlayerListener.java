/*
 * Reports video playback events for a TapjoyVideo. An error passes the SDK message to onAdError.
 * Completion sets videoCompleted, which VideoPlacementListener checks on dismiss for the reward,
 * and then fires onAdVideoCompleted.
 */
package com.prirara.lib.nads.tapjoy;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

class VideoPlayerListener implements TJPlacementVideoListener {

    final TapjoyVideo owner;

    VideoPlayerListener(TapjoyVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoStart(TJPlacement placement) {
    }

    @Override
    public void onVideoError(TJPlacement placement, String errorMessage) {
        owner.config.onAdError(owner.adBase, errorMessage, null);
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        owner.videoCompleted = true;
        owner.config.onAdVideoCompleted(owner.adBase);
    }

}

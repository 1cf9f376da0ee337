/*
 * Forwards Tapjoy video playback events for the owning TapjoyVideoAd: a video error is reported
 * with the SDK's message, completion is reported as view end, and video start is ignored.
 */
package com.prirara.lib.ads.tapjoy;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

class TapjoyVideoCallback implements TJPlacementVideoListener {

    final TapjoyVideoAd owner;

    TapjoyVideoCallback(TapjoyVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {

    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {
        owner.adListener.onAdError(owner.adData, s, null);
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        owner.adListener.onAdViewEnd(owner.adData);


    }
}

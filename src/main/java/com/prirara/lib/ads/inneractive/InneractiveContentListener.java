/*
 * Forwards video playback callbacks from the Inneractive content controller to the owning
 * adapter's ad listener: completion reports the end of viewing, and a player error reports a show
 * failure, both with the adapter's current ad data.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class InneractiveContentListener implements VideoContentListener {

    final InneractiveVideoAdapter adapter;

    InneractiveContentListener(InneractiveVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(final int totalDurationInMsec, final int progressInMsec) {

    }

    @Override
    public void onCompleted() {
        adapter.adListener.onAdViewEnd(adapter.adData);
    }

    @Override
    public void onPlayerError() {
        adapter.adListener.onAdError(adapter.adData, "show ad failed!", null);
    }
}

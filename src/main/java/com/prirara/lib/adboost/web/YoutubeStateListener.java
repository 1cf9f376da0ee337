/*
 * Reacts to YouTube player events for an interstitial page. When the player is ready, it sets the
 * page's dismissed flag and posts playback to the main thread. When playback ends, it posts hiding
 * the video.
 */
package com.prirara.lib.adboost.web;

import com.prirara.lib.adboost.view.YoutubePlayerView;
import com.prirara.lib.plugin.GdprManager;

class YoutubeStateListener implements YoutubePlayerView.YouTubeListener {
    final InterstitialPage owner;

    YoutubeStateListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onReady() {
        // Setting dismissed makes any pending DelayedHideTask skip hiding the video.
        owner.dismissed = true;
        GdprManager.mainHandler.post(new PlayVideoTask(this));
    }

    @Override
    public void onStateChange(YoutubePlayerView.STATE newState) {
        // Only ENDED is acted on; all other states are ignored.
        if (YoutubePlayerView.STATE.ENDED == newState) {
            GdprManager.mainHandler.post(new HideVideoTask(this));
        }
    }
}

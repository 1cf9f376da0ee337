/*
 * Runnable posted by YoutubeStateListener that starts playback on its page's YouTube player.
 */
package com.prirara.lib.adboost.web;

class PlayVideoTask implements Runnable {
    final YoutubeStateListener owner;

    PlayVideoTask(YoutubeStateListener youtubeStateListener) {
        this.owner = youtubeStateListener;
    }

    @Override
    public void run() {
        owner.owner.youtubePlayer.play();
    }
}

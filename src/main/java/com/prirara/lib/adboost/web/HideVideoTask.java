/*
 * Runnable posted by YoutubeStateListener that hides the video on that listener's page.
 */
package com.prirara.lib.adboost.web;

class HideVideoTask implements Runnable {
    final YoutubeStateListener owner;

    HideVideoTask(YoutubeStateListener youtubeStateListener) {
        this.owner = youtubeStateListener;
    }

    @Override
    public void run() {
        owner.owner.hideVideo();
    }
}

/*
 * Runnable that hides the owner's video unless the owner's dismissed flag is already set.
 */
package com.prirara.lib.adboost.web;

class DelayedHideTask implements Runnable {
    final InterstitialPage owner;

    DelayedHideTask(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void run() {
        if (!owner.dismissed) {
            owner.hideVideo();
        }
    }
}

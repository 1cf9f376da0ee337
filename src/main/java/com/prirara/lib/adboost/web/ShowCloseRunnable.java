/*
 * Runnable that shows the page's video and then, if the page has a close-video button, makes that
 * button visible.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class ShowCloseRunnable implements Runnable {
    final PostShowListener owner;

    ShowCloseRunnable(PostShowListener postShowListener) {
        this.owner = postShowListener;
    }

    @Override
    public void run() {
        owner.owner.showVideo();
        if (owner.owner.closeVideoBtn != null) {
            owner.owner.closeVideoBtn.setVisibility(View.VISIBLE);
        }
    }
}

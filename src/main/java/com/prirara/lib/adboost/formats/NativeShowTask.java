/*
 * Runs on the main handler: detaches the native ad view from any current parent, then hands it to
 * the listener's onAdViewReady.
 */
package com.prirara.lib.adboost.formats;

import android.view.ViewGroup;

class NativeShowTask implements Runnable {
    final NativeAd2 owner;

    NativeShowTask(NativeAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) owner.adView.getParent();
        if (parent != null) {
            parent.removeView(owner.adView);
        }
        owner.listener.onAdViewReady(owner, owner.adView);
    }
}

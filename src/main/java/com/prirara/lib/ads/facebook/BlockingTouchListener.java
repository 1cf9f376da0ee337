/*
 * Touch listener that consumes every touch it receives and never reads its owner; FacebookNativeAd
 * sets it on the ad tag text.
 */
package com.prirara.lib.ads.facebook;

import android.view.MotionEvent;
import android.view.View;

class BlockingTouchListener implements View.OnTouchListener {

    final FacebookNativeAd owner;

    BlockingTouchListener(FacebookNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

package com.prirara.lib.ads.facebook;

import android.view.MotionEvent;
import android.view.View;

/**
 * Root-layout gate: swallows touches unless a view enabled by the click mode flagged one first.
 */
class ConsumeFlagTouchListener implements View.OnTouchListener {

    final FacebookNativeAd owner;

    ConsumeFlagTouchListener(FacebookNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Let the touch through only once one of the enabled views has flagged it
        if (owner.clicked) {
            owner.clicked = false;
            return false;
        }
        return true;
    }
}

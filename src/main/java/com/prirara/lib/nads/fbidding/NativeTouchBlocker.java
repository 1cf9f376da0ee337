/*
 * Touch listener that returns true for every event, consuming all touches so the view's own touch
 * handling never runs.
 */
package com.prirara.lib.nads.fbidding;

import android.view.MotionEvent;
import android.view.View;

class NativeTouchBlocker implements View.OnTouchListener {

    final FbiddingNativeAdapter owner;

    NativeTouchBlocker(FbiddingNativeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

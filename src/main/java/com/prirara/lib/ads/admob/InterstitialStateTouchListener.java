package com.prirara.lib.ads.admob;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the interstitial when the touch on the close control ends; the owner holds the close
 * until its delay has passed.
 */
class InterstitialStateTouchListener implements View.OnTouchListener {
    final NativeInterstitialAd owner;

    InterstitialStateTouchListener(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.onCloseClick();
        }
        return true;
    }
}

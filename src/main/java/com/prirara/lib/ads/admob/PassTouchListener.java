package com.prirara.lib.ads.admob;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks that the user touched an ad element, so the next touch on the ad passes the click guard.
 */
class PassTouchListener implements View.OnTouchListener {
    final NativeInterstitialAd owner;

    PassTouchListener(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.userTouched = true;
        return false;
    }
}

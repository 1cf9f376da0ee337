/*
 * Raises the shared touched flag on any touch of the button layout. Returning false leaves the
 * event to the view's own handling.
 */
package com.prirara.lib.nads.admob;

import android.view.MotionEvent;
import android.view.View;

class InterstitialButtonTouchListener implements View.OnTouchListener {
    final AdMobInterstitialAd owner;

    InterstitialButtonTouchListener(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.touched = true;
        return false;
    }
}

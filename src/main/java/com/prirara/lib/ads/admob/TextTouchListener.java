/*
 * Records on the interstitial owner that the user touched its text.
 */
package com.prirara.lib.ads.admob;

import android.view.MotionEvent;
import android.view.View;

class TextTouchListener implements View.OnTouchListener {
    final NativeInterstitialAd owner;

    TextTouchListener(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.userTouched = true;
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}

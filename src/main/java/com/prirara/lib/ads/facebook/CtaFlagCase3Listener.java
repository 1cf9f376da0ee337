/*
 * Touch listener that marks the owner's clicked flag and returns false so the view still handles
 * the touch; set on the call-to-action view in click mode 3.
 */
package com.prirara.lib.ads.facebook;

import android.view.MotionEvent;
import android.view.View;

class CtaFlagCase3Listener implements View.OnTouchListener {

    final FacebookNativeAd owner;

    CtaFlagCase3Listener(FacebookNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.clicked = true;
        return false;
    }
}

package com.prirara.lib.ads.admob;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes touches on the ad's root unless it is an ACTION_DOWN after the user touched an ad
 * element; each marked touch lets one ACTION_DOWN through.
 */
class ClickGuardTouchListener implements View.OnTouchListener {
    final NativeInterstitialAd owner;

    ClickGuardTouchListener(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || !owner.userTouched) {
            return true;
        }
        owner.userTouched = false;
        return false;
    }
}

/*
 * Guards the interstitial's root layout by consuming every event except an ACTION_DOWN that
 * arrives while touched is set. That event clears the flag and is passed on.
 */
package com.prirara.lib.nads.admob;

import android.view.MotionEvent;
import android.view.View;

class InterstitialOverlayTouchListener implements View.OnTouchListener {
    final AdMobInterstitialAd owner;

    InterstitialOverlayTouchListener(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || !owner.touched) {
            return true;
        }
        owner.touched = false;
        return false;
    }
}

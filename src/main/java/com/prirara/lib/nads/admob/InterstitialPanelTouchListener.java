/*
 * Raises the shared touched flag on any touch of the media view. Returning false lets the view
 * still handle the event.
 */
package com.prirara.lib.nads.admob;

import android.view.MotionEvent;
import android.view.View;

class InterstitialPanelTouchListener implements View.OnTouchListener {
    final AdMobInterstitialAd owner;

    InterstitialPanelTouchListener(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.touched = true;
        return false;
    }
}

/*
 * Consumes every touch that reaches the ad container, except one ACTION_DOWN while ignoreNextTouch
 * is set, which passes through after the flag is cleared.
 */
package com.prirara.lib.ads.admob;

import android.view.MotionEvent;
import android.view.View;

class NativeTouchListener implements View.OnTouchListener {
    final AdMobNativeAdapter adapter;
    NativeTouchListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets that touch fall through to the container's normal handling;
        // returning true consumes it.
        if(event.getAction() == MotionEvent.ACTION_DOWN && adapter.ignoreNextTouch){
            adapter.ignoreNextTouch = false;
            return false;
        }
        return true;
    }
}

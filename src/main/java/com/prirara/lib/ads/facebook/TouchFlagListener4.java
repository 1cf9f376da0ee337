package com.prirara.lib.ads.facebook;

import android.view.MotionEvent;
import android.view.View;

class TouchFlagListener4 implements View.OnTouchListener{
    final FbNativeInterstitial target;
    TouchFlagListener4(FbNativeInterstitial target){
        this.target=target;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        target.clicked=true;
        // Returns false so the touch still reaches the view's own handling.
        return false;
    }
}

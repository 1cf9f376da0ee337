/*
 * Marks the native interstitial as touched on every touch event its media view gets, without
 * consuming the event, so the root layout's listener stops swallowing touches.
 */
package com.prirara.lib.nads.facebook;

import android.view.MotionEvent;
import android.view.View;

 class TouchMarkListener implements View.OnTouchListener {
     final FbNativeInterstitialAd owner;

     TouchMarkListener(FbNativeInterstitialAd owner){
                this.owner=owner;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              owner.touched = true;
                return false;
            }
        }

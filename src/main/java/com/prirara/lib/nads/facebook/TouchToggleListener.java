/*
 * On the interstitial's title view, this listener turns an earlier touched mark into clickPending
 * and lets that touch pass. Without a mark it consumes the touch, and the root layout's listener
 * later clears clickPending.
 */
package com.prirara.lib.nads.facebook;

import android.view.MotionEvent;
import android.view.View;

 class TouchToggleListener implements View.OnTouchListener {
     final FbNativeInterstitialAd owner;

     TouchToggleListener(FbNativeInterstitialAd owner){
                this.owner=owner;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (owner.touched) {
                    owner.touched = false;
                    owner.clickPending = true;
                    return false;
                }
                return true;
            }
        }

/*
 * Attached to the native interstitial's root layout, it swallows touches unless a marked view was
 * touched first; in that case it clears touched and clickPending and lets the touch continue.
 */
package com.prirara.lib.nads.facebook;

import android.view.MotionEvent;
import android.view.View;

 class TouchConsumeListener implements View.OnTouchListener {
     final FbNativeInterstitialAd owner;

     TouchConsumeListener(FbNativeInterstitialAd owner){
                this.owner=owner;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (owner.touched || owner.clickPending) {
                    owner.touched = false;
                    owner.clickPending = false;
                    return false;
                }
                return true;
            }
        }

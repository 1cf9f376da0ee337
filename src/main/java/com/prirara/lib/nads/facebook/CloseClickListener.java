/*
 * Routes a tap on the native interstitial's close button straight to finishAd, without the delay
 * check that onCloseClick applies.
 */
package com.prirara.lib.nads.facebook;

import android.view.View;

 class CloseClickListener implements View.OnClickListener {
     final FbNativeInterstitialAd owner;

     CloseClickListener(FbNativeInterstitialAd owner){
                this.owner=owner;
            }

            @Override
            public void onClick(View view) {
                owner.finishAd();
            }
        }

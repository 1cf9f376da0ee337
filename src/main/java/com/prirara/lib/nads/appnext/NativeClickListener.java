/*
 * Forwards taps on the bound native view to AppnextNativeAd.trackClick for the ad that setPage
 * last bound, ignoring taps when there is none.
 */
package com.prirara.lib.nads.appnext;

import android.view.View;

class NativeClickListener implements View.OnClickListener{

    final AppnextNativeAd owner;

    NativeClickListener(AppnextNativeAd adSelf){
        this.owner = adSelf;
    }

    @Override
    public void onClick(View v) {
        if(owner.nativeAd != null) {
            owner.trackClick(owner.nativeAd);
        }
    }
}

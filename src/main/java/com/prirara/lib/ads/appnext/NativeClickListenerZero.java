/*
 * Empty click handler; NativeAdManager sets it on the container so taps there report nothing
 * unless replaced.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class NativeClickListenerZero implements View.OnClickListener {

    final NativeAdManager owner;

    NativeClickListenerZero(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    }
}

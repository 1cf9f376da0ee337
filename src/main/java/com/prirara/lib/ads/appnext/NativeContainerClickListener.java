/*
 * Reports a tap on the native ad container through owner.reportClick with currentAd, ignoring taps
 * while no ad is rendered.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class NativeContainerClickListener implements View.OnClickListener {


    final NativeAdManager owner;

    NativeContainerClickListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentAd != null) {
            owner.reportClick(owner.currentAd);
        }
    }
}

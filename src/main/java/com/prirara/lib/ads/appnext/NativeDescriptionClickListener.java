/*
 * Reports a tap on the description view via owner.reportClick with currentAd, ignoring taps while
 * no ad is rendered.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class NativeDescriptionClickListener implements View.OnClickListener {

    final NativeAdManager owner;

    NativeDescriptionClickListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentAd != null) {
            owner.reportClick(owner.currentAd);
        }
    }
}

/*
 * Reports a tap on the media image via owner.reportClick with currentAd; ignored while no ad is
 * rendered.
 */
package com.prirara.lib.ads.appnext;

import android.view.View;

class NativeMediaClickListener implements View.OnClickListener {

    final NativeAdManager owner;

    NativeMediaClickListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentAd != null) {
            owner.reportClick(owner.currentAd);
        }
    }
}

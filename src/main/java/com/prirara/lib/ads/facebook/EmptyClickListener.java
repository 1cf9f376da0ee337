package com.prirara.lib.ads.facebook;

import android.view.View;

/**
 * Swallows clicks on the ad tag, so they are not taken as ad clicks.
 */
class EmptyClickListener implements View.OnClickListener {
    final NativeAdSlot owner;

    EmptyClickListener(NativeAdSlot owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Holds its FbNativeBannerAd and is attached as the click listener of the native banner's ad tag.
 */
package com.prirara.lib.nads.facebook;

import android.view.View;

class NativeBannerClickListener implements View.OnClickListener {
    final FbNativeBannerAd owner;

    NativeBannerClickListener(FbNativeBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Forwards taps anywhere on the native card to BannerAd.handleClick, matching the action button.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class NativeViewClickListener implements View.OnClickListener {
    final BannerAd banner;

    NativeViewClickListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.handleClick();
    }
}

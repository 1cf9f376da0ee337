/*
 * Forwards taps on the native card's action button to BannerAd.handleClick, the same path banners
 * use.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class NativeActionClickListener implements View.OnClickListener {
    final BannerAd banner;

    NativeActionClickListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.handleClick();
    }
}

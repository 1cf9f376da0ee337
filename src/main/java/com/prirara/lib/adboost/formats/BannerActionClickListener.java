/*
 * Forwards taps on a banner's action button to BannerAd.handleClick, the single click path banners
 * use.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class BannerActionClickListener implements View.OnClickListener {
    final BannerAd banner;

    BannerActionClickListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.handleClick();
    }
}

/*
 * Sends taps anywhere on the banner view to BannerAd.handleClick, the same as the action-button
 * listener.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class BannerViewClickListener implements View.OnClickListener {
    final BannerAd banner;

    BannerViewClickListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.handleClick();
    }
}

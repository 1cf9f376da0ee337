/*
 * Forwards taps on the banner view to AppnextBannerAd.trackClick for whichever ad is current at
 * tap time, ignoring taps when there is none.
 */
package com.prirara.lib.nads.appnext;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

    final AppnextBannerAd banner;

    BannerClickListener(AppnextBannerAd ad){
        this.banner = ad;
    }

    @Override
    public void onClick(View v) {
        if(banner.currentAd != null) {
            banner.trackClick(banner.currentAd);
        }
    }
}

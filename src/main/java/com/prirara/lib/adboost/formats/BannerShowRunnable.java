/*
 * Runs on the main handler. It detaches the banner view from any previous parent, then hands it to
 * the listener through onAdViewReady.
 */
package com.prirara.lib.adboost.formats;

import android.view.ViewGroup;

class BannerShowRunnable implements Runnable {
    final BannerAd banner;

    BannerShowRunnable(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        ViewGroup vgp = (ViewGroup) banner.adView.getParent();
        if (vgp != null) {
            vgp.removeView(banner.adView);
        }
        banner.listener.onAdViewReady(banner, banner.adView);
    }
}

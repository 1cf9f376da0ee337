/*
 * Posted to the main handler by hideBanner; it makes the owner's banner view invisible and logs
 * any failure.
 */
package com.prirara.lib.ads.manager;

import android.view.View;

import com.prirara.lib.common.Logger;

class BannerHider implements Runnable {
    BannerManager owner;

    public void run() {
        try {
            owner.adView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

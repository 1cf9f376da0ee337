/*
 * Relays AdMob load failures and open events for a banner to its owning AdMobBannerAd and that
 * ad's config.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;
import com.prirara.lib.common.Logger;

class BannerAdListener extends AdListener {
    final AdMobBannerAd owner;

    BannerAdListener(AdMobBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onAdError(owner.adBase, String.valueOf(i), null);
    }

    @Override
    public void onAdOpened() {

        Logger.logInfo("ADUNativeBanner onAdOpened");
        owner.config.onAdClicked(owner.adBase);
    }
}

/*
 * Relays AdMob load failures and open events for the interstitial to its owner's config. A failure
 * clears both flags, so setPage will then show nothing.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener2 extends AdListener {
    final AdMobInterstitialAd owner;

    InterstitialAdListener2(AdMobInterstitialAd owner) {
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
        owner.config.onAdClicked(owner.adBase);
    }
}

/*
 * Receives the ad SDK's interstitial callbacks for one InterstitialHolder. A fill stores the ad in
 * the holder and marks the enclosing adapter ready, a no-fill or a close clears that mark, and
 * each event is forwarded to the adapter's config.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

class InterstitialListener extends AdColonyInterstitialListener {
    final AdColonyInterstitialAd.InterstitialHolder owner;

    InterstitialListener(AdColonyInterstitialAd.InterstitialHolder owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // The ad and flags are written before onAdLoadSucceeded, so code reacting to it sees
        // isReady as true.
        owner.interstitial = ad;
        owner.getAdapter().isLoading = false;
        owner.getAdapter().isShowing = true;
        owner.getAdapter().config.onAdLoadSucceeded(owner.adBase);
    }
    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        owner.getAdapter().isShowing = false;
        owner.getAdapter().isLoading = false;
        owner.getAdapter().config.onAdNoFound(owner.adBase);
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        super.onOpened(ad);
        owner.getAdapter().config.onAdShow(owner.adBase);
    }
    @Override
    public void onClicked(AdColonyInterstitial ad) {
        super.onClicked(ad);
        owner.getAdapter().config.onAdClicked(owner.adBase);
    }
    @Override
    public void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);
        // Closing clears the ready flag but does not request another ad; that waits for the next
        // onLoaded.
        owner.getAdapter().isShowing = false;
        owner.getAdapter().config.onAdClosed(owner.adBase);
    }
}

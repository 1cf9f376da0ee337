/*
 * Receives the ad SDK's banner callbacks for one AdColonyBanner. It writes the filled view and the
 * load flags on that adapter and forwards each event to the adapter's config.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;

class BannerListener extends AdColonyNativeAdViewListener {
    final AdColonyBanner owner;

    BannerListener(AdColonyBanner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRequestFilled(AdColonyNativeAdView ad) {
        owner.bannerView = ad;
        owner.isShowing = true;
        owner.isLoading = false;
        // The view and flags are set before the success callback, so code reacting to it can call
        // isReady and getView at once.
        owner.config.onAdLoadSucceeded(owner.adBase);
    }
    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onAdNoFound(owner.adBase);
    }
    @Override
    public void onClicked(AdColonyNativeAdView ad) {
        super.onClicked(ad);
        owner.config.onAdClicked(owner.adBase);
    }
    @Override
    public void onClosed(AdColonyNativeAdView ad) {
        super.onClosed(ad);
        // Closing requests a fresh banner before the close is reported.
        owner.onLoaded();
        owner.config.onAdClosed(owner.adBase);
    }

}

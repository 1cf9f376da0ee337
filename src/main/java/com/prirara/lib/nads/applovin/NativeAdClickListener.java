/*
 * Routes clicks on a native ad container to its AppLovinNativeAdView, taking the ad from the
 * view's tag; views without a tag are ignored.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

class NativeAdClickListener implements View.OnClickListener {
    final AppLovinNativeAdView owner;

    NativeAdClickListener(AppLovinNativeAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            owner.onAdClick((AppLovinNativeAd) tag);
        }
    }
}

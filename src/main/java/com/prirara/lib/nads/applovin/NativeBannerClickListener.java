/*
 * Turns a tap on the native banner into a click by reading the ad from the view's tag and passing
 * it to the owner's launchClick.
 */
package com.prirara.lib.nads.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

class NativeBannerClickListener implements View.OnClickListener {
    final NativeBannerAd2 owner;

    NativeBannerClickListener(NativeBannerAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLovinNativeAd nativeAd = (AppLovinNativeAd) v.getTag();
        owner.launchClick(nativeAd);
    }
}

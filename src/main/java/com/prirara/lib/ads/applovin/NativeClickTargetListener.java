/*
 * Click handler for ApplovinNativeBannerAd views: it casts the view's tag to the native ad and
 * passes it to onAdClick, which ignores a null ad.
 */
package com.prirara.lib.ads.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

class NativeClickTargetListener implements View.OnClickListener {

    final ApplovinNativeBannerAd owner;

    NativeClickTargetListener(ApplovinNativeBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLovinNativeAd ad = (AppLovinNativeAd) v.getTag();
        owner.onAdClick(ad);
    }

}

/*
 * On a click, takes the AppLovin native ad from the view's tag and calls the owner's clickAd with
 * it. A view whose tag is null is skipped.
 */
package com.prirara.lib.ads.applovin;

import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

class NativeAdTagClickListenerD implements View.OnClickListener {
    final AppLovinNativeAdManager owner;

    NativeAdTagClickListenerD(AppLovinNativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o != null) {
            owner.clickAd((AppLovinNativeAd) o);
        }
    }
}

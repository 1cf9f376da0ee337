/*
 * Receives the ad SDK's native-view callbacks for one NativeHolder. A fill stores the view and
 * marks the adapter ready, a no-fill clears the mark, and clicks are forwarded. There is no close
 * handler here.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;

class NativeListener extends AdColonyNativeAdViewListener {
    final AdColonyNative.NativeHolder owner;

    NativeListener(AdColonyNative.NativeHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRequestFilled(AdColonyNativeAdView ad) {
        // The view is stored before the success callback, so isReady and showNative can use it
        // right away.
        owner.nativeView = ad;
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
    public void onClicked(AdColonyNativeAdView ad) {
        super.onClicked(ad);
        owner.getAdapter().config.onAdClicked(owner.adBase);
    }
}

// Stand-in for the AdColony SDK: only what this project calls.
package com.adcolony.sdk;

public abstract class AdColonyNativeAdViewListener {
    public abstract void onRequestFilled(AdColonyNativeAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClicked(AdColonyNativeAdView ad) {
    }

    public void onClosed(AdColonyNativeAdView ad) {
    }
}

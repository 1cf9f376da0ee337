package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.AdListener;

class NativeAdListener2 extends AdListener {
    final NativeInterstitialAd owner;

    NativeAdListener2(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        owner.reloadAd();
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, String.valueOf(errorCode), null);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        owner.adListener.onAdClicked(owner.adData);
    }
}

package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeContentAd;

class NativeContentListener implements NativeContentAd.OnContentAdLoadedListener {
    final NativeInterstitialAd owner;

    NativeContentListener(NativeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        owner.contentAd = nativeContentAd;
        owner.shown = true;
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData, NativeInterstitialAd.getInstance());
    }
}

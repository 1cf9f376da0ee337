/*
 * Receives a loaded app-install native ad for the interstitial and stores it on its
 * NativeInterstitialAd owner.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallInterstitialListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener
{
    final NativeInterstitialAd owner;

    AppInstallInterstitialListener(NativeInterstitialAd owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        owner.installAd = nativeAppInstallAd;
        owner.shown = true;
        owner.loading = false;
        // Success is reported with the NativeInterstitialAd singleton as the ad source, not with
        // the owner field.
        owner.adListener.onAdLoadSucceeded(owner.adData,NativeInterstitialAd.getInstance());
    }
}

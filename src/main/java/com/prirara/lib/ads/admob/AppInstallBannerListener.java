/*
 * Receives a loaded app-install native ad for the banner and hands it to its NativeBannerAd2
 * owner, where renderAdView later draws it.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.prirara.lib.common.Logger;

class AppInstallBannerListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener
{
    final NativeBannerAd2 owner;
    AppInstallBannerListener(NativeBannerAd2 owner)
    {
        this.owner = owner;
    }
    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Setting shown before the success callback means isAdReady already returns true when the
        // listener hears the ad loaded.
        owner.installAd = nativeAppInstallAd;
        owner.shown = true;
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData, NativeBannerAd2.getInstance());

        if (Logger.isDebug()) Logger.logInfo("test==>log  loaded");

    }
}

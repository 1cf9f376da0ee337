/*
 * Handles load failures and clicks for the native banner and forwards both to the owner's
 * adListener.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
    final NativeBannerAd2 owner;
    BannerAdListener(NativeBannerAd2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        owner.reloadAd();
        // A retry is requested before no-fill and error are reported, and the SDK error code is
        // passed as a string.
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData,String.valueOf(errorCode),null);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the app after the ad was tapped is counted as a click.
        owner.adListener.onAdClicked(owner.adData);
    }
}

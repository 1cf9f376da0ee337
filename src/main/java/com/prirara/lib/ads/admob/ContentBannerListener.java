/*
 * Receives a loaded content native ad for the banner and stores it on the owner next to any
 * install ad, so renderAdView can choose between them.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.prirara.lib.common.Logger;

class ContentBannerListener implements NativeContentAd.OnContentAdLoadedListener
{
    final NativeBannerAd2 owner;
    ContentBannerListener(NativeBannerAd2 owner)
    {
        this.owner = owner;
    }
    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // The content slot is separate from installAd, so both formats can be held at once.
        owner.contentAd = nativeContentAd;
        owner.shown = true;
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData, NativeBannerAd2.getInstance());

        if (Logger.isDebug()) Logger.logInfo("test==>log  loaded");
    }
}

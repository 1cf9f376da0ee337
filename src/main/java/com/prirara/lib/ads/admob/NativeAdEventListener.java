/*
 * Handles AdLoader failures and clicks for the native adapter: a failed load triggers reloadAd,
 * then onAdNoFound and onAdError with the numeric code; leaving the application is reported as a
 * click.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.AdListener;

class NativeAdEventListener extends AdListener {

    final AdMobNativeAdapter adapter;
    NativeAdEventListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adapter.reloadAd();
        adapter.adListener.onAdNoFound(adapter.adData);
        adapter.adListener.onAdError(adapter.adData, String.valueOf(errorCode), null);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        adapter.adListener.onAdClicked(adapter.adData);
    }
}

/*
 * Stores a loaded app-install ad in the adapter's installAd field, marks it shown and no longer
 * loading, and reports load success.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    final AdMobNativeAdapter adapter;
    AppInstallLoadedListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

        adapter.installAd = ad;
        adapter.shown = true;
        adapter.loading = false;
        adapter.adListener.onAdLoadSucceeded(adapter.adData,adapter);
    }
}

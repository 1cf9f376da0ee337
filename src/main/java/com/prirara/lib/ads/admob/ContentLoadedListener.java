/*
 * Stores a loaded content ad in contentAd, marks the adapter shown and not loading, stamps the
 * singleton's timestamp with the current time, and reports load success.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.formats.NativeContentAd;

class ContentLoadedListener implements NativeContentAd.OnContentAdLoadedListener {

    final AdMobNativeAdapter adapter;
    ContentLoadedListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {

        adapter.contentAd = ad;
        adapter.shown = true;
        adapter.loading = false;
        AdMobNativeAdapter.getInstance().timestamp = System.currentTimeMillis();
        adapter.adListener.onAdLoadSucceeded(adapter.adData,adapter);
    }
}

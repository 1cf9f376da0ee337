/*
 * Receives each successfully loaded unified native ad and stores it on the adapter for setPage to
 * bind. It then marks the adapter ready and not loading and reports the load to config; a later
 * load replaces the stored ad.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class AdMobNativeLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

  final AdMobNativeAdapter adapter;

  AdMobNativeLoadedListener(AdMobNativeAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
    adapter.nativeAd = unifiedNativeAd;
    adapter.isShowing = true;
    adapter.isLoading = false;
    adapter.config.onAdLoaded(adapter.adBase);
  }
}

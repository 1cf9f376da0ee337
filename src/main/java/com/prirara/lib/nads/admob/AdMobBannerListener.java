/*
 * Forwards banner AdView events to the owning adapter. A load success or failure updates its
 * isShowing and isLoading flags before telling config, and an open is reported as a click. Closing
 * does nothing.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;

class AdMobBannerListener extends AdListener {

  final AdMobBannerAdapter adapter;

  AdMobBannerListener(AdMobBannerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onAdClosed() {

  }

  @Override public void onAdOpened() {
    adapter.config.onAdClick(adapter.adBase);
  }

  @Override public void onAdLoaded() {
    adapter.isShowing = true;
    adapter.isLoading = false;
    adapter.config.onAdLoaded(adapter.adBase);
  }

  @Override public void onAdFailedToLoad(int errorCode) {
    adapter.isShowing = false;
    adapter.isLoading = false;
    // The numeric code is passed as its decimal string, e.g. 3 becomes "3", with no exception
    // attached.
    adapter.config.onAdError(adapter.adBase, String.valueOf(errorCode), null);
  }
}

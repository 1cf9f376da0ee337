/*
 * Translates interstitial SDK events into adapter state and config calls. A load or a failure
 * updates isShowing and isLoading, a close clears isShowing and reports the close, an open is
 * reported as a show, and leaving the application is reported as a click. Each override calls the
 * superclass first.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;

class AdMobInterstitialListener extends AdListener {

  final AdMobInterstitialAdapter adapter;

  AdMobInterstitialListener(AdMobInterstitialAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onAdClosed() {
    super.onAdClosed();
    adapter.isShowing = false;
    adapter.config.onAdClose(adapter.adBase);
  }

  @Override public void onAdFailedToLoad(int i) {
    super.onAdFailedToLoad(i);
    adapter.isShowing = false;
    adapter.isLoading = false;
    // The error code is passed as its decimal string with no exception.
    adapter.config.onAdError(adapter.adBase, String.valueOf(i), null);
  }

  @Override public void onAdLeftApplication() {
    super.onAdLeftApplication();
    adapter.config.onAdClick(adapter.adBase);
  }

  @Override public void onAdLoaded() {
    super.onAdLoaded();
    adapter.isShowing = true;
    adapter.isLoading = false;
    adapter.config.onAdLoaded(adapter.adBase);
  }

  @Override public void onAdOpened() {
    super.onAdOpened();
    adapter.config.onAdShow(adapter.adBase);
  }
}

/*
 * Maps rectangle AdView events to the adapter. A load success or failure updates isShowing and
 * isLoading before notifying config, leaving the application counts as a click, and opening is
 * ignored. Failure codes are reported as decimal strings.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;

class AdMobRectangleListener extends AdListener {

  final AdMobRectangleAdapter adapter;

  AdMobRectangleListener(AdMobRectangleAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onAdOpened() {

  }

  @Override public void onAdLeftApplication() {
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
    adapter.config.onAdError(adapter.adBase, String.valueOf(errorCode), null);
  }
}

/*
 * Receives the native AdLoader's general events. A load failure clears isShowing and isLoading and
 * reports the code as its decimal string, and an open is reported to config as a click. Successful
 * loads arrive through AdMobNativeLoadedListener instead.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.AdListener;

class AdMobNativeListener extends AdListener {

  final AdMobNativeAdapter adapter;

  AdMobNativeListener(AdMobNativeAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onAdFailedToLoad(int i) {
    adapter.isShowing = false;
    adapter.isLoading = false;
    adapter.config.onAdError(adapter.adBase, String.valueOf(i), null);
  }

  @Override public void onAdOpened() {
    adapter.config.onAdClick(adapter.adBase);
  }
}

/*
 * Loads and shows a full-screen interstitial from the Google Mobile Ads SDK within the
 * InterstitialAdapter contract. onLoaded creates the InterstitialAd with an
 * AdMobInterstitialListener, builds a request with optional families and non-personalized extras,
 * and starts the load. The listener sets isShowing once the ad has loaded. setPage records the
 * page on adBase and shows the ad.
 */
package com.prirara.lib.nads.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;

public class AdMobInterstitialAdapter extends InterstitialAdapter {

  private InterstitialAd interstitialAd;

  @Override public void onLoaded() {
    // Creation failures are only logged; the load block below runs regardless.
    try {
      config.onAdInit(adBase);
      interstitialAd = new InterstitialAd(AppInitializer.application);
      interstitialAd.setAdListener(createAdListener());
    } catch (Exception ex) {
      Logger.logError("initAd error", ex);
    }
    try {
      interstitialAd.setAdUnitId(adBase.adId);
      AdRequest.Builder ondBuilder = new AdRequest.Builder();
      if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
        ondBuilder.addTestDevice(AdFlags.currentPlacement);
      }

      Bundle extras = null;

      // Unlike the banner, the child-directed tag is not set here; it is applied later by reading
      // this key back from the bundle.
      if (RuleMatcher.isAdFamilyEnabled()) {
        extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
      }

      if (!PluginConfig.agreed) {
        if (extras == null) {
          extras = new Bundle();
        }
        extras.putString("npa", "1");
      }


      // Extras from the families rule also mark the request as child-directed.
      AdRequest request;
      if (extras != null) {
        ondBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        // The key is present only when the families rule put it there, so consent-only extras
        // (npa=1 alone) read false and leave the tag unset.
        if (extras.getBoolean("is_designed_for_families", false)) {
          ondBuilder.tagForChildDirectedTreatment(true);
        }
        request = ondBuilder.build();
      } else {
        request = ondBuilder.build();
      }

      interstitialAd.loadAd(request);
      config.onLoadRequested(adBase);
    } catch (Exception ex) {
      Logger.logError("loadAd error", ex);
    }
  }

  private AdListener createAdListener() {
    return new AdMobInterstitialListener(this);
  }

  /**
   * Set true by the listener on load, and false on close or failure.
   */
  @Override public boolean isReady() {
    return isShowing;
  }

  /**
   * This is the call that displays the ad; the page is stored on adBase before show, and nothing
   * happens while interstitialAd is null.
   */
  @Override public void setPage(String page) {
    try {
      if (interstitialAd != null) {
        adBase.page = page;
        interstitialAd.show();
      }
    } catch (Exception ex) {
      // A show failure goes to config as an ad error with the exception, not only to the log.
      config.onAdError(adBase, "admob show interstitial error!", ex);
    }
  }

  @Override public String getType() {
    return "admob";
  }
}

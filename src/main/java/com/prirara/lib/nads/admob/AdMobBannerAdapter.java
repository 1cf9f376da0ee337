/*
 * Loads and hosts a banner ad from the Google Mobile Ads SDK within the ViewAdapter contract.
 * onLoaded reports init to config, then builds an AdView with an AdMobBannerListener. It picks the
 * size from AdConfig2.bannerStyle, builds a request whose extras depend on the families rule and
 * the consent flag, and starts the load. The listener later sets isShowing and isLoading, and
 * isReady reads isShowing. getView hands out the AdView, and onShow and onClose pause and resume
 * it.
 */
package com.prirara.lib.nads.admob;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;

public class AdMobBannerAdapter extends ViewAdapter {

  private AdView adView;

  @Override public void onLoaded() {
    // Creation has its own try block, so a failure here is logged apart from a load failure, and
    // the block below still runs afterwards.
    try {
      config.onAdInit(adBase);
      adView = new AdView(AppInitializer.application);
      adView.setAdListener(createAdListener());
    } catch (Exception ex) {
      Logger.logError("initAd error", ex);
    }
    try {
      adView.setAdUnitId(adBase.adId);
      // style 0 uses the fixed-size banner, anything else the smart banner
      if (AdConfig2.bannerStyle == 0) {
        adView.setAdSize(AdSize.BANNER);
      } else {
        adView.setAdSize(AdSize.SMART_BANNER);
      }
      Bundle extras = null;
      AdRequest.Builder ondBuilder = new AdRequest.Builder();
      // A non-empty AdFlags.currentPlacement is registered as a test device id on the request;
      // null or empty adds nothing.
      if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
        ondBuilder.addTestDevice(AdFlags.currentPlacement);
      }

      // extras stays null until a rule needs it, so a request with no rule carries no extras
      // bundle.
      if (RuleMatcher.isAdFamilyEnabled()) {
        extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        ondBuilder.tagForChildDirectedTreatment(true);
      }

      // non-personalized ads when not agreed
      if (!PluginConfig.agreed) {
        // The families bundle is reused if one exists, so both keys travel together: families on
        // and consent missing gives is_designed_for_families=true and npa=1 in one bundle.
        if (extras == null) {
          extras = new Bundle();
        }
        extras.putString("npa", "1");
      }

      // Extras from either rule (families or no consent) are attached; only the families rule
      // tags the request as child-directed. With neither rule, a plain request is sent.
      AdRequest request;
      if (extras != null) {
        request = ondBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
      } else {
        request = ondBuilder.build();
      }

      adView.loadAd(request);
      // Reached only if loadAd returned without throwing.
      config.onLoadRequested(adBase);
    } catch (Exception ex) {
      Logger.logError("loadAd error", ex);
    }
  }

  private AdListener createAdListener() {
    return new AdMobBannerListener(this);
  }

  /**
   * onShow pauses the AdView and onClose resumes it; both do nothing while adView is null.
   */
  @Override public void onShow() {
    if (adView != null) {
      adView.pause();
    }
  }

  @Override public void onClose() {
    if (adView != null) {
      adView.resume();
    }
  }

  /**
   * True after AdMobBannerListener sees a successful load, and false again after a failed one.
   */
  @Override public boolean isReady() {
    return isShowing;
  }

  /**
   * Null if onLoaded has not run or creation threw.
   */
  @Override public View getView() {
    return adView;
  }

  @Override public String getType() {
    return "admob";
  }
}

/*
 * Shows a medium-rectangle AdView through the NativeAdapter contract. onLoaded creates the view
 * with a fixed MEDIUM_RECTANGLE size and an AdMobRectangleListener, builds a request with optional
 * families and non-personalized extras, and starts the load. setPage moves the view into adLayout,
 * centered. onShow and onClose pause and resume it, reporting failures to config.
 */
package com.prirara.lib.nads.admob;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;

public class AdMobRectangleAdapter extends NativeAdapter {

  private AdView adView;

  @Override public void onLoaded() {
    // Size and listener are set at creation, so the load block only sets the unit id and the
    // request.
    try {
      config.onAdInit(adBase);
      adView = new AdView(AppInitializer.application);
      adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
      adView.setAdListener(createAdListener());
    } catch (Exception ex) {
      Logger.logError("initAd error", ex);
    }
    try {
      adView.setAdUnitId(adBase.adId);
      AdRequest.Builder ondBuilder = new AdRequest.Builder();
      if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
        ondBuilder.addTestDevice(AdFlags.currentPlacement);
      }

      Bundle extras = null;

      // With families on and consent missing, one bundle carries both
      // is_designed_for_families=true and npa=1.
      if (RuleMatcher.isAdFamilyEnabled()) {
        extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        ondBuilder.tagForChildDirectedTreatment(true);
      }

      if (!PluginConfig.agreed) {
        if (extras == null) {
          extras = new Bundle();
        }
        extras.putString("npa", "1");
      }


      // Extras from either the families or the consent rule are attached; only the families rule
      // marks the request as child-directed.
      AdRequest request;
      if (extras != null) {
        request = ondBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
      } else {
        request = ondBuilder.build();
      }

      adView.loadAd(request);
      // Reached only if loadAd did not throw.
      config.onLoadRequested(adBase);
    } catch (Exception ex) {
      Logger.logError("loadAd error", ex);
    }
  }

  private AdListener createAdListener() {
    return new AdMobRectangleListener(this);
  }

  @Override public void setPage(String page) {
    // Does nothing before a view exists or without a layout; the page argument is not used.
    if (adLayout != null && adView != null) {
      adLayout.removeAllViews();
      adLayout.addView(adView);
      // Descendant focus is blocked, so the ad view cannot take focus inside adLayout.
      adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      // onAdShow is sent when the view is attached, whether or not a load has finished.
      config.onAdShow(adBase);
      // Params are set after addView; the view wraps its content and is centered.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      adView.setLayoutParams(params);
    }
  }

  /**
   * True after a successful load, until a failed one.
   */
  @Override public boolean isReady() {
    return isShowing;
  }

  /**
   * onShow pauses and onClose resumes the AdView; an SDK exception goes to config with the step
   * name as its message.
   */
  @Override public void onShow() {
    try {
      if (adView != null) {
        adView.pause();
      }
    } catch (Exception ex) {
      config.onAdError(adBase, "pause", ex);
    }
  }

  @Override public void onClose() {
    try {
      if (adView != null) {
        adView.resume();
      }
    } catch (Exception ex) {
      config.onAdError(adBase, "resume", ex);
    }
  }

  @Override public String getType() {
    return "admob";
  }
}

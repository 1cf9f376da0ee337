/*
 * Loads a unified native ad and binds it into a layout for the NativeAdapter contract. onLoaded
 * builds a request with optional families and non-personalized extras and starts an AdLoader. The
 * AdLoader's unified-ad callback, AdMobNativeLoadedListener, stores nativeAd and sets isShowing,
 * while AdMobNativeListener handles failures and opens. setPage then inflates the native layout,
 * fills its headline, body, call-to-action, icon and media, registers those views, and places the
 * result in adLayout. getView returns adLayout and clears isShowing, so a loaded ad reports ready
 * only until it is taken once.
 */
package com.prirara.lib.nads.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;

public class AdMobNativeAdapter extends NativeAdapter {

  /**
   * Package-private so AdMobNativeLoadedListener can store the loaded ad; stays null until a load
   * succeeds.
   */
  UnifiedNativeAd nativeAd;
  /**
   * One listener instance is created with the adapter and reused by every onLoaded call.
   */
  private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new AdMobNativeLoadedListener(this);

  @Override public void onLoaded() {
    // There is no separate creation step: the whole setup and load sit in one try block, so any
    // failure is only logged.
    try {
      config.onAdInit(adBase);
      AdRequest.Builder ondBuilder = new AdRequest.Builder();
      if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
        ondBuilder.addTestDevice(AdFlags.currentPlacement);
      }

      Bundle extras = null;

      // extras is created lazily. Families adds its key and the child-directed tag, and missing
      // consent adds npa=1 to the same bundle; with neither rule the plain request is used.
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

      // Extras from either the families or the consent rule are attached to the request; only
      // the families rule marks it as child-directed.
      AdRequest request;
      if (extras != null) {
        request = ondBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
      } else {
        request = ondBuilder.build();
      }
      // The loaded-ad callback and the event listener are both attached to the same AdLoader; the
      // request built above is passed only at loadAd.
      AdLoader.Builder adBuilder = new AdLoader.Builder(AppInitializer.application, adBase.adId);
      adBuilder.forUnifiedNativeAd(loadedListener);
      AdListener adListener = createAdListener();
      adBuilder.withAdListener(adListener);
      AdLoader adLoader = adBuilder.build();
      adLoader.loadAd(request);
      config.onLoadRequested(adBase);
    } catch (Exception e) {
      Logger.logError("loadAd error", e);
    }
  }

  @Override public void setPage(String pagename) {
    // Without a loaded ad, readiness is cleared and nothing is bound.
    if (nativeAd == null) {
      this.isShowing = false;
      return;
    }
    LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // getSystemService can return null; then the method returns without binding and without
    // changing isShowing.
    if (inflater == null) {
      return;
    }
    // Inflated with no parent, so layout params are set explicitly below.
    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.magic_native_admob, null);
    // This container, not actionButton, is registered below as the call-to-action view;
    // actionButton only shows the call-to-action text.
    View adClickbtn = adView.findViewById(R.id.magic_adLayout);
    // The size comes from defaultWidth and defaultHeight, and the view is centered in its parent.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    adView.setLayoutParams(params);
    // onAdShow is reported before the fields are bound, so it fires even if binding below throws.
    config.onAdShow(adBase);
    ImageView iconImageView = adView.findViewById(R.id.magic_nativeAdIcon);
    TextView titleView = adView.findViewById(R.id.magic_nativeAdTitle);
    TextView descView = adView.findViewById(R.id.magic_nativeAdDesc);
    MediaView mediaView = adView.findViewById(R.id.magic_nativeAdMedia);
    TextView actionButton = adView.findViewById(R.id.magic_nativeAdCallToAction);
    try {
      String ondMessage = nativeAd.getCallToAction();
      String ondHeadline = nativeAd.getHeadline();
      String ondDesc = nativeAd.getBody();
      titleView.setText(ondHeadline);
      descView.setText(ondDesc);
      actionButton.setText(ondMessage);
      // The icon is optional; when it is absent the icon view keeps whatever the layout gives it.
      NativeAd.Image image = nativeAd.getIcon();
      Logger.logInfo("adnative_native_iconImage is null: " + (image == null));
      if (image != null) {
        Logger.logInfo("adnative_native_iconImage uri: " + image.getUri());
        Drawable drawable = image.getDrawable();
        iconImageView.setImageDrawable(drawable);
      }
      // All asset views are registered before setNativeAd hands the ad to the view.
      adView.setHeadlineView(titleView);
      adView.setIconView(iconImageView);
      adView.setBodyView(descView);
      adView.setCallToActionView(adClickbtn);
      adView.setMediaView(mediaView);
      adView.setNativeAd(nativeAd);
      // Any previously bound ad view is removed, so adLayout holds only the newest one.
      adLayout.removeAllViews();
      adLayout.addView(adView);

      // stretch media images to fill the media view
      int len = mediaView.getChildCount();
      for (int i = 0; i < len; i++) {
        View subView = mediaView.getChildAt(i);
        if (subView instanceof ImageView) {
          ImageView view = (ImageView) subView;
          view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
      }
    } catch (Exception e) {
      // A binding error goes to config with the exception.
      config.onAdError(adBase, "bindView error!", e);
    }
  }

  @Override public boolean isReady() {
    return isShowing;
  }

  /**
   * Handing out the layout uses up readiness: isReady stays false until the next load succeeds.
   */
  @Override public View getView() {
    isShowing = false;
    return adLayout;
  }

  private AdListener createAdListener() {
    return new AdMobNativeListener(this);
  }

  /**
   * Returns "adnative" rather than the "admob" used by the other adapters here.
   */
  @Override public String getType() {
    return "adnative";
  }
}

/*
 * Loads a Facebook native ad and, when a page is set, inflates a layout and fills it with the ad's
 * text. It then attaches an ad-choices view and a touch-absorbing tag label, and registers the
 * click area with the SDK. onLoaded starts the request and hands results to
 * FacebookNativeListener, which sets isShowing once the ad has an advertiser name and body text;
 * isReady reports that flag. setPage binds the view into adLayout and clears the flags, so isReady
 * stays false after binding until the next successful load.
 */
package com.prirara.lib.nads.facebook;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;

public class FacebookNativeAdapter extends NativeAdapter {
   /**
    * Package-visible so FacebookNativeListener can check the loaded ad's content. It is replaced
    * on every onLoaded call.
    */
   NativeAd nativeAd;
   private AdChoicesView adChoicesView;

   @Override
   public void onLoaded() {
      try {
         if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
            AdSettings.addTestDevice(AdFlags.pendingAdType);
         }

         if (AdFlags.childDirected) {
            AdSettings.setIsChildDirected(true);
         }

         this.nativeAd = new NativeAd(AppInitializer.application, this.adBase.adId);
         // Cleared because an ad-choices view is built for one NativeAd; setPage creates a fresh
         // one for the new ad.
         this.adChoicesView = null;
         this.nativeAd.setAdListener(this.createAdListener());
         this.nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
         // Reported only after loadAd returns without throwing. Any exception in this block is
         // only logged, so config sees neither a start nor a failure.
         this.config.onLoadStart(this.adBase);
      } catch (Exception e) {
         Logger.logError("loadAd error", e);
      }

   }

   @Override
   public void setPage(String page) {
      try {
         if (this.adBase != null) {
            this.adBase.page = page;
         }

         // Before any load there is nothing to bind, though the page has already been recorded
         // above.
         if (this.nativeAd == null) {
            return;
         }

         LayoutInflater inflater = (LayoutInflater)AppInitializer.application.getSystemService("layout_inflater");
         if (inflater == null) {
            return;
         }

         ViewGroup adGroup = (ViewGroup)inflater.inflate(R.layout.magic_native_mediaview, null);
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.defaultWidth, this.defaultHeight);
         layoutParams.addRule(13);
         adGroup.setLayoutParams(layoutParams);
         // Created once per loaded nativeAd and reused by later calls for that same ad. If
         // creation fails, the failure is reported and binding goes on without it.
         if (this.adChoicesView == null) {
            try {
               this.adChoicesView = new AdChoicesView(AppInitializer.application, this.nativeAd, true);
            } catch (Exception e) {
               this.config.onLoadFailed(this.adBase, "add adChoicesView error!", e);
            }
         }

         View clickArea = adGroup.findViewById(R.id.magic_adLayout);
         LinearLayout tagLayout = (LinearLayout)adGroup.findViewById(R.id.magic_adTagLayout);
         AdIconView iconView = (AdIconView)adGroup.findViewById(R.id.magic_nativeAdIcon);
         TextView titleView = (TextView)adGroup.findViewById(R.id.magic_nativeAdTitle);
         TextView descView = (TextView)adGroup.findViewById(R.id.magic_nativeAdDesc);
         MediaView mediaView = (MediaView)adGroup.findViewById(R.id.magic_nativeAdMedia);
         TextView callToActionView = (TextView)adGroup.findViewById(R.id.magic_nativeAdCallToAction);
         String callToAction = this.nativeAd.getAdCallToAction();
         String advertiserName = this.nativeAd.getAdvertiserName();
         String bodyText = this.nativeAd.getAdBodyText();
         callToActionView.setText(callToAction);
         titleView.setText(advertiserName);
         descView.setText(bodyText);
         TextView adTagView = new TextView(AppInitializer.application);
         adTagView.setTextSize(12.0F);
         adTagView.setTextColor(-7829368);
         adTagView.setText(R.string.magic_adTag);
         // The tag label consumes every touch, so taps on it are not passed on to the ad's own
         // touch handling.
         adTagView.setOnTouchListener(new TouchBlocker(this));
         tagLayout.addView(adTagView);
         if (this.adChoicesView != null) {
            // Detached from any earlier parent first, since a View may have only one parent and
            // the same adChoicesView is reused across setPage calls for one ad.
            if (this.adChoicesView.getParent() != null) {
               ((ViewGroup)this.adChoicesView.getParent()).removeView(this.adChoicesView);
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            this.adChoicesView.measure(widthSpec, heightSpec);
            // The measured height is used as the width of the ad-choices slot.
            layoutParams = new RelativeLayout.LayoutParams(this.adChoicesView.getMeasuredHeight(), -2);
            layoutParams.addRule(12);
            tagLayout.addView(this.adChoicesView, layoutParams);
         }

         ArrayList<View> clickableViews = new ArrayList<>(1);
         clickableViews.add(clickArea);
         // Without an adLayout the view is built but neither attached nor registered. The flags
         // below are still cleared and an impression is still reported.
         if (this.adLayout != null) {
            this.adLayout.removeAllViews();
            this.adLayout.addView(adGroup);
            this.nativeAd.registerViewForInteraction(clickArea, mediaView, iconView, clickableViews);
         }

         if (this.adLayout != null) {
            this.adLayout.setBackgroundColor(0);
         }

         // Clearing isShowing makes isReady false, so the same loaded ad is not offered again.
         this.isLoading = false;
         this.isShowing = false;
         this.config.onAdImpression(this.adBase);
      } catch (Exception e) {
         Logger.logError("bindView error", e);
      }

   }

   private NativeAdListener createAdListener() {
      return new FacebookNativeListener(this);
   }

   @Override
   public boolean isReady() {
      return this.isShowing;
   }

   @Override
   public View getView() {
      return this.adLayout;
   }

   @Override
   public String getType() {
      return "facebook";
   }
}

/*
 * Loads a Facebook native banner and, once the ad arrives, builds its banner view from an inflated
 * layout. onLoaded starts a request. On success, NativeBannerAdListener calls updateAdView, which
 * fills the texts, adds the AdChoices badge, registers the clickable views and marks the banner
 * showing. getView hands out the built container and clears isShowing, so isReady is true only
 * between a completed updateAdView and the next getView call.
 */
package com.prirara.lib.nads.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;

public class FbNativeBannerAd extends ViewAdapter {

    private NativeBannerAd nativeBannerAd;
    private ViewGroup adContainer;

    /**
     * Created on the first load and reused for later requests; updateAdView replaces it on the ad
     * with a new listener after registering views.
     */
    private NativeAdListener adListener = null;


    @Override
    public void onLoaded() {
        try {
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            if (AdFlags.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            // onRequest is reported before the ad object exists, while onLoadStart is reported
            // only after loadAd returns.
            config.onRequest(adBase);
            nativeBannerAd = new NativeBannerAd(AppInitializer.application, adBase.adId);
            if (adListener == null) {
                adListener = createAdListener();
            }
            nativeBannerAd.setAdListener(adListener);
            nativeBannerAd.loadAd();
            config.onLoadStart(adBase);
        } catch (Exception e) {
            // A failure while setting up or starting the request is reported to the config as an
            // error, with the exception attached.
            config.onAdError(adBase, "init facebook native ads manager error!", e);
        }
    }


    @Override
    public View getView() {
        isShowing = false;
        return adContainer;
    }

    public void updateAdView() {
        if (nativeBannerAd == null) {
            return;
        }
        // Detaches the SDK from views registered for any previous ad before a new container is
        // built.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the previous container and the flags are left unchanged.
        if (inflater == null) {
            return;
        }
        adContainer = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb2, null);
        View adLayout = adContainer.findViewById(R.id.magic_adLayout);
        AdIconView adIconView = (AdIconView) adContainer.findViewById(R.id.magic_adIconImageView);
        TextView adTitleTextView = (TextView) adContainer.findViewById(R.id.magic_adTitleTextView);
        TextView adDescTextView = (TextView) adContainer.findViewById(R.id.magic_adDescTextView);
        TextView callToActionButton = (TextView) adContainer.findViewById(R.id.magic_installBtn);
        TextView adTag = (TextView) adContainer.findViewById(R.id.magic_adTag);
        try {
            adTag.setVisibility(View.VISIBLE);
            AdBannerViews views = new AdBannerViews();
            views.iconParams = adIconView.getLayoutParams();
            views.titleView = adTitleTextView;
            views.bodyView = adDescTextView;
            // The shared helper sizes the title and body and supplies the icon and container
            // layout params applied on the next two lines.
            AdBannerViews.applySizeLayout(views);
            adIconView.setLayoutParams(views.iconParams);
            adContainer.setLayoutParams(views.containerParams);
            adTag.setOnClickListener(new NativeBannerClickListener(this));

            // The AdChoices badge is 52 dp wide and pinned to the bottom; if creating it fails,
            // the failure is logged and the rest of the banner is still filled in.
            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (AdSize.density * 52.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                AdChoicesView adChoicesView = new AdChoicesView(AppInitializer.application, nativeBannerAd, true);
                adContainer.addView(adChoicesView, layoutParams);
            } catch (Exception e) {
                Logger.logError(e);
            }

            String callToAction = nativeBannerAd.getAdCallToAction();
            String adTitle = nativeBannerAd.getAdvertiserName();
            String adBody = nativeBannerAd.getAdSocialContext();
            nativeBannerAd.getAdIcon();
            callToActionButton.setText(callToAction);
            adTitleTextView.setText(adTitle);
            adDescTextView.setText(adBody);

            // On tablets the call-to-action view is widened to 6 ems.
            if (DeviceUtil.isTablet()) {
                callToActionButton.setEms(6);
            }
            // Only these two views are registered as clickable, and the whole container is passed
            // as the ad view.
            ArrayList<View> clickableViews = new ArrayList<>(2);
            clickableViews.add(adLayout);
            clickableViews.add(callToActionButton);


            // Register the ad layout and the call to action button as clickable.
            nativeBannerAd.registerViewForInteraction(adContainer, adIconView, clickableViews);
            // A new listener replaces the one set in onLoaded and still forwards to this adapter.
            nativeBannerAd.setAdListener(createAdListener());
        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }

        // Reached whether or not the block above threw, so a logged failure still leaves the
        // banner marked showing and not loading.
        isLoading = false;
        isShowing = true;
    }

    private NativeAdListener createAdListener() {
        return new NativeBannerAdListener(this);
    }


    @Override
    public boolean isReady() {
        return isShowing;
    }


    @Override
    public String getType() {
        return "fbnative";
    }

}

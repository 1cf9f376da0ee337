/*
 * Loads one native ad through the Appnext API and binds it into adLayout as a centered view with
 * icon, wide image, title, description and call-to-action. onLoaded requests an ad, and
 * NativeAdListener2 stores the list and sets isShowing. setPage then takes the first ad, inflates
 * and fills the view, reports the impression, which clears isShowing, and replaces adLayout's
 * children with the new view. Clicks go through NativeClickListener to trackClick, and getView
 * returns adLayout itself.
 */
package com.prirara.lib.nads.appnext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.appnextsdk.API.Native;
import com.prirara.lib.R;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;

import java.util.List;

public class AppnextNativeAd extends NativeAdapter {

    /**
     * The ad last bound by setPage; NativeClickListener reads it at tap time.
     */
    AppnextAd nativeAd;

    /**
     * Filled by NativeAdListener2; only the first entry is shown.
     */
    List<AppnextAd> adList;

    private AppnextAPI appnextApi;

    /**
     * Builds a throwaway Native object only to read getVID and log it in debug builds; any failure
     * is logged and construction continues.
     */
    public AppnextNativeAd() {

        try {
            String version = new Native(AppInitializer.application, "").getVID();
            if (Logger.isDebug())
                Logger.logDetail("AppnextNative", "AppnextNative", "appnext", "interstitial", null, "=========APPNEXT Version=======" + version);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onLoaded() {
        try {
            // The API instance and listener are created once and reused. onAdInit fires only on
            // the first call.
            if(appnextApi == null) {
                appnextApi = new AppnextAPI(AppInitializer.application, adBase.adId);
                appnextApi.setAdListener(createAdListener());
                config.onAdInit(adBase);
            }
            // onLoadEnd is reported before loadAds, not when results arrive through
            // NativeAdListener2.
            AppnextAdRequest adRequest = new AppnextAdRequest();
            adRequest.setCount(1);
            config.onLoadEnd(adBase);
            appnextApi.loadAds(adRequest);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        try {
            // The page is recorded even when there is no ad to bind.
            adBase.page = page;
            nativeAd = getFirstAd();
            if (nativeAd == null) {
                return;
            }
            //inflate
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }

            //inflate ad view
            ViewGroup nativeAdView = (ViewGroup) inflater.inflate(R.layout.magic_native_2, null);

            // Uses the inherited defaultWidth and defaultHeight; CENTER_IN_PARENT takes effect
            // only when the parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            nativeAdView.setLayoutParams(layoutParams);

            ImageView adIconImageView = nativeAdView.findViewById(R.id.magic_nativeAdIcon);
            ImageView adMediaImageView = nativeAdView.findViewById(R.id.magic_nativeAdMedia);
            TextView adTitleTextView = nativeAdView.findViewById(R.id.magic_nativeAdTitle);
            TextView adDescTextView = nativeAdView.findViewById(R.id.magic_nativeAdDesc);
            TextView callActionButton = nativeAdView.findViewById(R.id.magic_nativeAdCallToAction);

            //ad view show content
            String title = nativeAd.getAdTitle();
            String body = nativeAd.getAdDescription();
            // The wide image fills the media view and the regular image URL fills the icon.
            String mediaImage = nativeAd.getWideImageURL();
            String icon = nativeAd.getImageURL();
            String buttonText = nativeAd.getButtonText();

            //update view
            adTitleTextView.setText(title);
            adDescTextView.setText(body);
            callActionButton.setText(buttonText);
            //image or icon
            ImageLoader.getInstance().display(icon, adIconImageView);
            ImageLoader.getInstance().display(mediaImage, adMediaImageView);

            // The impression is reported once the view is built, before it is attached, and it
            // clears isShowing, so isReady stays false until another load succeeds.
            trackImpression(nativeAd);
            nativeAdView.setOnClickListener(new NativeClickListener(this));

            // With adLayout null the view is still built and the impression counted, but nothing
            // is displayed.
            if (adLayout != null) {
                // Removes the previous ad view so only the new one is shown.
                adLayout.removeAllViews();
                adLayout.addView(nativeAdView);
            }
        } catch (Exception e) {
            Logger.logError("bindView error", e);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }


    private AppnextApiListener createAdListener() {

        return new NativeAdListener2(this);
    }

    /**
     * The Appnext API is told first, then config; if adClicked throws, onClick is skipped.
     */
    public void trackClick(AppnextAd ad) {
        try {
            appnextApi.adClicked(ad);
            config.onClick(adBase);
        } catch (Exception e) {
            Logger.logError("adClick error", e);
        }
    }

    /**
     * An impression also ends readiness: isShowing goes false and then config.onImpression fires,
     * and both steps are skipped if adImpression throws.
     */
    public void trackImpression(AppnextAd ad) {
        try {
            appnextApi.adImpression(ad);
            isShowing = false;
            config.onImpression(adBase);
        } catch (Exception e) {
            Logger.logError("adImpression error", e);
        }
    }

    private AppnextAd getFirstAd() {
        if(adList == null || adList.size() == 0) {
            return null;
        }
        return adList.get(0);
    }


    /**
     * Returns the container rather than the ad view; setPage is what puts the ad inside it.
     */
    @Override
    public View getView() {
        return adLayout;
    }

    @Override
    public String getType() {
        return "appnext";
    }
}

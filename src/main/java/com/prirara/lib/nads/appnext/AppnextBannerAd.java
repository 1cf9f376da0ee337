/*
 * Loads one native ad through the Appnext API and renders it as a banner view. onLoaded requests a
 * single ad, and AppnextBannerListener stores the result in adList and sets isShowing, which
 * isReady reports. getView then builds the banner from the first ad in adList, records an
 * impression and clears isShowing, so another load must succeed before the next view is ready.
 * BannerClickListener routes taps to trackClick. onLoaded must have run before trackClick or
 * trackImpression, since both call appnextApi.
 */
package com.prirara.lib.nads.appnext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.prirara.lib.R;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;

public class AppnextBannerAd extends ViewAdapter {

    /**
     * Set only through getView and updateAdView; when there is no ad it keeps the previous banner,
     * or null, and getView returns that.
     */
    private ViewGroup bannerView;

    /**
     * The ad bound to bannerView by the last update; BannerClickListener reads it at tap time to
     * report the click.
     */
    AppnextAd currentAd;

    /**
     * Written by AppnextBannerListener after a non-empty load; only index 0 is ever rendered.
     */
    ArrayList<AppnextAd> adList;

    private AppnextAPI appnextApi;

    @Override
    public void onLoaded() {
        try {
            // The API instance and its listener are created once and reused. Later calls only send
            // a new request, so onAdInit fires only on the first call.
            if(appnextApi == null) {
                appnextApi = new AppnextAPI(AppInitializer.application, adBase.adId);
                appnextApi.setAdListener(createAdListener());
                config.onAdInit(adBase);
            }
            // onLoadEnd is reported before the request is sent, not when results arrive; those
            // come back later through AppnextBannerListener.
            AppnextAdRequest adRequest = new AppnextAdRequest();
            // A single ad is enough, because getFirstAd only ever uses the first entry.
            adRequest.setCount(1);
            config.onLoadEnd(adBase);

            appnextApi.loadAds(adRequest);
        } catch (Exception e) {
            // Failures here are only logged, and config hears no onLoadFailed from this path.
            Logger.logError("loadAd error", e);
        }
    }

    private AppnextApiListener createAdListener() {

        return new AppnextBannerListener(this);
    }

    @Override
    public View getView() {
        // Rebuilds the banner on every call, so each call with an ad available produces a new view
        // and records another impression.
        updateAdView();
        isShowing = false; //显示后回到未准备状态，等待后续加载
        return bannerView;
    }

    /**
     * Inflates the banner layout, sizes it through AdBannerViews, fills the title, description,
     * button text and icon from currentAd, then reports the impression; it returns early, leaving
     * bannerView unchanged, when there is no ad or no inflater.
     */
    private void updateAdView() {
        currentAd = getFirstAd();
        if (currentAd == null) {
            return;
        }
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            //get UI views
            bannerView = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb, null);
            ImageView adIconImageView = bannerView.findViewById(R.id.magic_adIconImageView);
            TextView adTitleTextView = bannerView.findViewById(R.id.magic_adTitleTextView);
            TextView adDescTextView = bannerView.findViewById(R.id.magic_adDescTextView);
            TextView installBtn = bannerView.findViewById(R.id.magic_installBtn);

            // The icon and container params applied below are read from this holder after
            // applySizeLayout has run on it.
            AdBannerViews adBannerViews = new AdBannerViews();
            adBannerViews.iconParams = adIconImageView.getLayoutParams();
            adBannerViews.titleView = adTitleTextView;
            adBannerViews.bodyView = adDescTextView;
            AdBannerViews.applySizeLayout(adBannerViews);

            adIconImageView.setLayoutParams(adBannerViews.iconParams);
            bannerView.setLayoutParams(adBannerViews.containerParams);

            //bind action
            bannerView.setOnClickListener(new BannerClickListener(this));
            //ad view show content
            String headline = currentAd.getAdTitle();
            String description = currentAd.getAdDescription();
            // The regular image URL fills the icon; the banner does not use the wide image.
            String imageUrl = currentAd.getImageURL();
            String callToAction = currentAd.getButtonText();


            //update view
            adTitleTextView.setText(headline);
            adDescTextView.setText(description);
            installBtn.setText(callToAction);
            // Tablets get a 6-em button; on phones the button keeps the width set by the layout.
            if (DeviceUtil.isTablet()) {
                installBtn.setEms(6);
            }
            //image or icon
            ImageLoader.getInstance().display(imageUrl, adIconImageView);
            //track ad show
            trackImpression(currentAd);

        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }
    }

    /**
     * Returns null for a missing or empty list so callers skip rendering, otherwise the first ad.
     */
    private AppnextAd getFirstAd() {
        if(adList == null || adList.size() == 0){
            return null;
        }
        return adList.get(0);
    }

    /**
     * The Appnext API is told first, then config; if adClicked throws, config.onClick is skipped
     * and the error is logged.
     */
    public void trackClick(AppnextAd ad) {
        try {
            appnextApi.adClicked(ad);
            //触发点击
            config.onClick(adBase);
        } catch (Exception e) {
            Logger.logError("adClick error", e);
        }
    }

    /**
     * Reports the impression only to the Appnext API; config is not notified of it here.
     */
    public void trackImpression(AppnextAd ad) {
        try {
            appnextApi.adImpression(ad);
        } catch (Exception e) {
            Logger.logError("adImpression error", e);
        }
    }


    /**
     * True from a successful load until the next getView call.
     */
    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public String getType() {
        return "annative";
    }
}

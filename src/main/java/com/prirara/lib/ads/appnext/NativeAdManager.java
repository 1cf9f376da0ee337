/*
 * Singleton adapter that requests batches of five Appnext native ads through one AppnextAPI and
 * renders them one at a time. NativeAdCallback stores a successful batch and sets shown, which
 * isAdReady returns. showAd takes the next ad via nextAd, fills an inflated layout, and reports an
 * impression. It then binds click handlers chosen by AdStrategy's native click config, and each
 * handler calls reportClick with currentAd. A completed showAd clears shown, so readiness returns
 * only after a later successful load.
 */
package com.prirara.lib.ads.appnext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.appnextsdk.API.Native;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.ads.common.AdPolicy;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

import java.util.List;

public final class NativeAdManager extends NativeAdapter {

    private static NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return instance;
    }

    /**
     * A temporary Native object exists only to read getVID for the debug log; any exception is
     * logged, and the singleton is still created.
     */
    private NativeAdManager() {
        try {
            Native tempAd = new Native(AppInitializer.application, "");
            String vid = tempAd.getVID();
            if (Logger.isDebug()) {
                Logger.logDetail("AppnextNative", "AppnextNative", "appnext", "interstitial", null, "=========APPNEXT Version=======" + vid);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public String getPlacementName() {
        return "appnext";
    }

    private ImageView iconView;

    private ImageView mediaView;

    private TextView titleView;

    private TextView descriptionView;

    private TextView callToActionView;

    private ViewGroup adContainer3;

    /**
     * Created on the first loadAd that passes the checks and reused for every later request, so
     * its listener is registered once.
     */
    private AppnextAPI api;

    @Override
    public void loadAd(AdData adData) {
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (this.adData == null) {
            adListener.onAdError(new AdData(getPlacementName(), "native"), "id is null!", null);
            return;
        }
        // checkAdId runs only once adData is known to be non-null; a false result ends the call
        // without a report from this method.
        if (!checkAdId()) {
            return;
        }
        try {
            if (api == null) {
                api = new AppnextAPI(AppInitializer.application, this.adData.adId);
                api.setAdListener(createCallback());
                adListener.onAdInit(this.adData, this.adData.adId);
            }
            AppnextAdRequest appnextAdRequest = new AppnextAdRequest();
            appnextAdRequest.setCount(5);
            adListener.onAdStartLoad(this.adData);
            api.loadAds(appnextAdRequest);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "loadAd error!", e);
        }
    }

    /**
     * Index in loadedAds of the ad nextAd hands out next; NativeAdCallback resets it to 0 on each
     * successful load.
     */
    int adIndex = 0;

    @Override
    public void showAd(String page) {
        try {
            this.adData.page = page;
            // Each show consumes one ad of the batch; with no loaded ads, nextAd returns null and
            // nothing is drawn or reported.
            currentAd = nextAd();
            if (null == currentAd) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (null == inflater) {
                return;
            }
            adContainer3 = (ViewGroup) inflater.inflate(R.layout.magic_native_2, null);
            RelativeLayout.LayoutParams adContainerLp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            adContainerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adContainer3.setLayoutParams(adContainerLp);
            iconView = adContainer3.findViewById(R.id.magic_nativeAdIcon);
            mediaView = adContainer3.findViewById(R.id.magic_nativeAdMedia);
            titleView = adContainer3.findViewById(R.id.magic_nativeAdTitle);
            descriptionView = adContainer3.findViewById(R.id.magic_nativeAdDesc);
            callToActionView = adContainer3.findViewById(R.id.magic_nativeAdCallToAction);
            String adTitle = currentAd.getAdTitle();
            String adDescription = currentAd.getAdDescription();
            String wideImageUrl = currentAd.getWideImageURL();
            String imageUrl = currentAd.getImageURL();
            String buttonText = currentAd.getButtonText();
            titleView.setText(adTitle);
            descriptionView.setText(adDescription);
            callToActionView.setText(buttonText);
            ImageLoader.getInstance().display(imageUrl, iconView);
            ImageLoader.getInstance().display(wideImageUrl, mediaView);
            // The impression is reported before the view is attached, so it is counted even when
            // adContainer is null.
            reportImpression(currentAd);
            bindClickListeners();
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(adContainer3);
            }
            // isAdReady turns false after every show, even with ads left in the batch, though
            // adIndex has already moved on for a later showAd.
            shown = false;
        } catch (Exception e) {
            adListener.onAdError(this.adData, "bindView error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    private AppnextApiListener createCallback() {
        return new NativeAdCallback(this);
    }

    /**
     * The ad most recently rendered; every native click listener reports this one.
     */
    AppnextAd currentAd;
    List<AppnextAd> loadedAds;

    /**
     * Notifies the SDK first, then the listener; before the first loadAd, api is null, so this
     * lands in the adClick error! report.
     */
    public void reportClick(AppnextAd ad) {
        try {
            api.adClicked(ad);
            adListener.onAdClicked(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "adClick error!", e);
        }
    }

    public void reportImpression(AppnextAd ad) {
        try {
            api.adImpression(ad);
            adListener.onAdShow(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "adImpression error!", e);
        }
    }

    /**
     * Example with three loaded ads: successive calls return ads 0, 1 and 2, and the third call
     * clears shown as adIndex reaches 3. After that the index is past the end, so the first ad is
     * returned while adIndex keeps counting. A null entry returns null without advancing.
     */
    public AppnextAd nextAd() {
        if (loadedAds == null || loadedAds.size() == 0) {
            return null;
        }
        AppnextAd appnextAd = loadedAds.get(adIndex < loadedAds.size() ? adIndex : 0);
        if (appnextAd == null) {
            return null;
        }
        adIndex++;
        if (adIndex >= loadedAds.size()) {
            shown = false;
        }
        return appnextAd;
    }

    private void bindClickListeners() {
        // A null config binds the whole container; otherwise the container first gets a handler
        // that reports nothing.
        AdPolicy nativeClickConfig = AdStrategy.getInstance().getNativeClickConfig();
        if (nativeClickConfig == null) {
            bindContainerClick();
        } else {
            adContainer3.setOnClickListener(new NativeClickListenerZero(this));
            // 0 binds the container only and 1 the call-to-action. 2 binds media and
            // call-to-action, 3 binds icon and call-to-action, and 4 binds media, icon and
            // call-to-action. 5 binds those plus title and description. Any other value leaves
            // only the silent container handler.
            int type = nativeClickConfig.getLimit("appnext", "native");
            switch (type) {
                case 0:
                    bindContainerClick();
                    break;
                case 1:
                    bindCtaClick();
                    break;
                case 2:
                    bindMediaClick();
                    bindCtaClick();
                    break;
                case 3:
                    bindIconClick();
                    bindCtaClick();
                    break;
                case 4:
                    bindMediaClick();
                    bindIconClick();
                    bindCtaClick();
                    break;
                case 5:
                    bindMediaClick();
                    bindIconClick();
                    bindTitleClick();
                    bindDescriptionClick();
                    bindCtaClick();
                    break;
            }
        }
    }

    private void bindDescriptionClick() {
        descriptionView.setOnClickListener(new NativeDescriptionClickListener(this));
    }

    private void bindTitleClick() {
        titleView.setOnClickListener(new NativeTitleClickListener(this));
    }

    private void bindMediaClick() {
        mediaView.setOnClickListener(new NativeMediaClickListener(this));
    }

    private void bindIconClick() {
        iconView.setOnClickListener(new NativeIconClickListener(this));
    }

    private void bindCtaClick() {
        callToActionView.setOnClickListener(new NativeCtaClickListener(this));
    }

    private void bindContainerClick() {
        adContainer3.setOnClickListener(new NativeContainerClickListener(this));
    }

}

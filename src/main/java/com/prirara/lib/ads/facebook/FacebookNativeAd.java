/*
 * Single native ad slot for the "facebook" placement. loadAd requests one NativeAd and also starts
 * the shared batch in FacebookNativeManager; NativeAdEventListener then writes the result into the
 * shared loading and shown flags. showAd inflates the ad layout into adContainer and binds the
 * loaded ad to it, so the call order is loadAd, wait for onAdLoaded, then showAd. After binding,
 * configureClickListeners reads a server click mode and ties the root layout's listener to that
 * mode's views through the clicked flag.
 */
package com.prirara.lib.ads.facebook;

import android.content.Context;
import android.graphics.Color;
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
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdPolicy;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.List;

public final class FacebookNativeAd extends NativeAdapter {

    /**
     * Eagerly built singleton: every listener and the manager's success callback reach this same
     * instance, so its fields are shared across all loads and shows.
     */
    private static FacebookNativeAd instance = new FacebookNativeAd();

    public static FacebookNativeAd getInstance() {
        return instance;
    }

    private FacebookNativeAd() {

    }

    private NativeAd nativeAd;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView descView;
    private MediaView mediaView;
    private TextView ctaView;
    private AdIconView adIconView;
    private AdChoicesView adChoicesView;
    /**
     * Set by the per-view flag listeners; read and cleared by the root layout's
     * ConsumeFlagTouchListener. It is package-private so those listeners can write it.
     */
    boolean clicked;

    int adChoicesMode = 1;

    @Override
    public void loadAd(AdData data) {

        // A non-null request while a load is still running is dropped; passing null skips this
        // check.
        if (loading && data != null) {
            return;
        }
        super.loadAd(data);
        // Starts the manager's batch with the same data; when that data is non-null and a batch is
        // already loading, the manager ignores the call.
        FacebookNativeManager.getInstance().loadAd(adData);

        // Checked after the manager call, so a null adData still reaches the manager. The error is
        // reported with a fresh AdData built from the placement name and "native".
        if (adData == null) {
            adListener.onAdError(new AdData(getPlacementName(), "native"), "addata is null!", null);
            return;
        }

        if (!checkAdId()) {
            return;
        }

        try {

            // When AdFlags.pendingAdType is set, it is registered as a test device before the
            // request is built.
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }

            // Each load replaces the previous NativeAd. MediaCacheFlag.ALL requests caching of all
            // of the ad's media.
            nativeAd = new NativeAd(AppInitializer.application, adData.adId);
            nativeAd.setAdListener(createListener());
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

            // Reported only after the request is issued; an exception from building or starting it
            // goes to onAdError instead.
            adListener.onAdStartLoad(adData);

        } catch (Exception e) {
            adListener.onAdError(adData, "load facebook native ads manager error!", e);
        }
    }

    @Override
    public void showAd(String page) {
        try {

            // The page is recorded even when there is nothing to show.
            if (adData != null) {
                adData.page = page;
            }

            // Nothing to bind without a native ad
            if (nativeAd == null) {
                return;
            }

            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }

            // The layout is inflated without a parent, then sized to containerWidth by
            // containerHeight and centered, before it is added to adContainer.
            ViewGroup adMediaContainer = (ViewGroup) inflater.inflate(com.prirara.lib.R.layout.magic_native_mediaview, null);
            RelativeLayout.LayoutParams defLp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            defLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adMediaContainer.setLayoutParams(defLp);

            /**
             * 获取广告根布局,注册事件区域
             */
            adChoicesView = null;
            // The field was just cleared, so this branch always runs and the AdChoices view is
            // rebuilt on every show. A failure is reported and the show continues without it.
            if (adChoicesView == null) {
                // Built for the nativeAd current at this show.
                try {
                    adChoicesView = new AdChoicesView(AppInitializer.application, nativeAd, true);
                } catch (Exception e) {
                    adListener.onAdError(adData, "add adChoicesView error!", e);
                }
            }
            // These ids must exist in magic_native_mediaview. A missing view makes a later call
            // throw, and the show then ends in the bindView error callback.
            View adLayoutView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_adLayout);
            LinearLayout adTagLayout = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_adTagLayout);
            rootLayout = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_rootLayout);
            adIconView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_nativeAdIcon);
            titleView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_nativeAdTitle);
            descView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_nativeAdDesc);
            mediaView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_nativeAdMedia);
            ctaView = adMediaContainer.findViewById(com.prirara.lib.R.id.magic_nativeAdCallToAction);

            // Setting the Text
            String ctaText = nativeAd.getAdCallToAction();
            String titleStr = nativeAd.getAdvertiserName();
            String descStr = nativeAd.getAdBodyText();
            ctaView.setText(ctaText);

            titleView.setText(titleStr);
            descView.setText(descStr);

            // The tag label uses GdprManager.currentActivity as its context, while the inflater
            // comes from the application.
            TextView adTagTxtView = new TextView(GdprManager.currentActivity);
            adTagTxtView.setTextSize(12);
            adTagTxtView.setText(com.prirara.lib.R.string.magic_adTag);
            // The blocking listener consumes every touch on the tag text.
            adTagTxtView.setOnTouchListener(new BlockingTouchListener(this));
            adTagLayout.addView(adTagTxtView);

            if (adChoicesView != null) {
                // A View can have only one parent, so the AdChoices view is detached before it is
                // added.
                if (adChoicesView.getParent() != null) {
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                }

                // Measured with unspecified specs to get its natural size. The measured height is
                // then used as the width, and the height wraps content.
                int widSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heiSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                adChoicesView.measure(widSpec, heiSpec);
                RelativeLayout.LayoutParams choiceLp = new RelativeLayout.LayoutParams(adChoicesView.getMeasuredHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                choiceLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adTagLayout.addView(adChoicesView, choiceLp);
            }
            // Only the outer ad layout goes in the clickable list; the media and icon views are
            // passed to registerViewForInteraction as separate arguments.
            List<View> clickableViewList = new ArrayList<>();
            clickableViewList.add(adLayoutView);

            // Attach the inflated view and register it for interaction
            if (adContainer != null) {

                // Any earlier ad view is removed first, so the container holds only this ad.
                adContainer.removeAllViews();
                adContainer.addView(adMediaContainer);

                // Without a container, nothing is attached or registered, yet the steps below
                // still run and onAdShow is reported.
                nativeAd.registerViewForInteraction(adLayoutView, mediaView, adIconView, clickableViewList);
                configureClickListeners();
            }

            if (adContainer != null) {
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            // Clearing shown makes isAdReady return false until onAdLoaded sets it again after a
            // new load.
            loading = false;
            shown = false;
            adListener.onAdShow(adData);

        } catch (Exception e) {
            adListener.onAdError(adData, "bindView error!", e);
        }
    }

    /**
     * Reads the click policy from AdStrategy and installs touch listeners for the mode it returns.
     * With no policy, or with mode 0, no touch listeners are added.
     */
    private void configureClickListeners() {

        AdPolicy config = AdStrategy.getInstance().getNativeClickConfig();
        if (config == null) {
            return;
        }

        adChoicesMode = config.pickWeightedIndex(getPlacementName());
        // Mode comes from the policy limit for facebook native. Mode 1 flags the CTA only; 2 adds
        // media; 3 pairs the icon with the CTA; 4 flags media, icon and CTA; 5 also adds title and
        // description.
        int placement = config.getLimit("facebook", "native");

        // The configured mode decides which views may let a click through the root layout
        if (placement != 0) {
            rootLayout.setOnTouchListener(new ConsumeFlagTouchListener(this));
        }

        // Any nonzero mode outside 1 to 5 installs the root listener above with no view that sets
        // clicked.
        switch (placement) {
            case 1:
                ctaView.setOnTouchListener(new CtaFlagCase1Listener(this));
                break;
            case 2:
                mediaView.setOnTouchListener(new MediaFlagCase2Listener(this));
                ctaView.setOnTouchListener(new CtaFlagCase2Listener(this));
                break;
            case 3:
                adIconView.setOnTouchListener(new IconFlagCase3Listener(this));
                ctaView.setOnTouchListener(new CtaFlagCase3Listener(this));
                break;
            case 4:
                mediaView.setOnTouchListener(new MediaFlagCase4Listener(this));
                adIconView.setOnTouchListener(new IconFlagCase4Listener(this));
                ctaView.setOnTouchListener(new CtaFlagCase4Listener(this));
                break;
            case 5:
                mediaView.setOnTouchListener(new MediaFlagCase5Listener(this));
                adIconView.setOnTouchListener(new IconFlagCase5Listener(this));
                titleView.setOnTouchListener(new TitleFlagCase5Listener(this));
                descView.setOnTouchListener(new DescFlagCase5Listener(this));
                ctaView.setOnTouchListener(new CtaFlagCase5Listener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Each NativeAd gets its own listener, and every listener is bound to this singleton.
     */
    private NativeAdListener createListener() {
        return new NativeAdEventListener(this);
    }

    /**
     * True from a successful load until the next showAd, because onAdLoaded sets shown and showAd
     * clears it.
     */
    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public View getView() {
        return adContainer;
    }

    @Override
    public String getPlacementName() {
        return "facebook";
    }
}

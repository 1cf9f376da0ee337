/*
 * Loads one AdMob unified native ad and shows it full screen in a dialog. onLoaded starts the
 * request with the same family and consent extras as the banner. InterstitialAdLoadedListener and
 * InterstitialAdListener2 then write the outcome into nativeAd, isShowing and isLoading. setPage
 * must follow a successful load: it sets the back-press delay, builds the view for the current
 * orientation, wires the touch and close listeners and shows the dialog. The touch listeners share
 * the touched flag. finishAd, onDestroy and the dialog's back handling all end in dismissDialog.
 */
package com.prirara.lib.nads.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.Random;

/**
 * Admob 原生插屏广告
 * 使用UnifiedNativeAdView 加载
 */

public class AdMobInterstitialAd extends InterstitialAdapter {
    /**
     * Set by InterstitialAdLoadedListener. While it is null, buildAdView only clears isShowing.
     */
    UnifiedNativeAd nativeAd;
    private ViewGroup container;
    private InterstitialDialog dialog;
    private UnifiedNativeAdView adView;
    private MediaView mediaView;
    private ImageView iconView;
    private TextView closeLabel;
    private View closeButton;
    private View buttonLayout;
    /**
     * Raised by the media, icon and button-layout touch listeners, and cleared by the overlay
     * listener when it lets an ACTION_DOWN through.
     */
    boolean touched = false;
    /**
     * Minimum time in milliseconds, counted from loadStartTime, before a back press may close the
     * dialog. Both values are set in setPage.
     */
    private int delayMillis;
    private long loadStartTime;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener =
            new InterstitialAdLoadedListener(this);

    @Override
    public void onLoaded() {
        // Exceptions are logged and swallowed, and in that case onAdStartLoad is not reported.
        try {
            config.onAdInit(adBase);
            AdRequest.Builder builder = new AdRequest.Builder();

            if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
                builder.addTestDevice(AdFlags.currentPlacement);
            }

            Bundle bundle = null;
            if (RuleMatcher.isAdFamilyEnabled()) {
                bundle = new Bundle();
                bundle.putBoolean("is_designed_for_families", true);
                builder.tagForChildDirectedTreatment(true);
            }
            if (!PluginConfig.agreed) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("npa", "1");
            }

            // Network extras are attached only when the family or no-consent branch created a
            // bundle.
            AdRequest adRequest = bundle != null
                    ? builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle).build()
                    : builder.build();

            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(
                    AppInitializer.application, adBase.adId);

            adLoaderBuilder.forUnifiedNativeAd(adLoadedListener);
            adLoaderBuilder.withAdListener(createAdListener());

            adLoaderBuilder.build().loadAd(adRequest);
            config.onAdStartLoad(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    private AdListener createAdListener() {
        return new InterstitialAdListener2(this);
    }

    /**
     * Depends on buildAdView having filled adView, mediaView, iconView, buttonLayout, closeButton
     * and closeLabel. setPage calls it only after a build that produced a ready container.
     */
    public void setupViews() {
        // The root listener consumes touches unless touched has been raised by one of the three
        // listeners set below.
        adView.findViewById(R.id.magic_rootLayout).
                setOnTouchListener(new InterstitialOverlayTouchListener(this));
        mediaView.setOnTouchListener(new InterstitialPanelTouchListener(this)
        );
        iconView.setOnTouchListener(new InterstitialLayoutTouchListener(this));
        buttonLayout.setOnTouchListener(new InterstitialButtonTouchListener(this));
        // The close button is visible at once and closes without the delay check. Only back
        // presses wait for isDelayElapsed.
        closeButton.setVisibility(View.VISIBLE);
        closeLabel.setVisibility(View.GONE);
        closeButton.setOnClickListener(new InterstitialCloseClickListener(this));
    }

    public void buildAdView() {
        if (nativeAd == null) {
            isShowing = false;
            return;
        }

        container = new RelativeLayout(AppInitializer.application);
        LayoutInflater layoutInflater = (LayoutInflater)
                AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }

        // Landscape uses a single layout. Portrait picks a tablet or phone layout and also passes
        // it to layoutMedia. For any other value neither branch runs, and adView keeps its
        // previous value.
        int orientation = AdSize.getOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView = (UnifiedNativeAdView) layoutInflater
                    .inflate(R.layout.magic_interstitial_l_admob, null);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (DeviceUtil.isTablet()) {
                adView = (UnifiedNativeAdView) layoutInflater
                        .inflate(R.layout.magic_interstitial_p_admob_4, null);
            } else {
                adView = (UnifiedNativeAdView) layoutInflater
                        .inflate(R.layout.magic_interstitial_p_admob_2, null);
            }
            layoutMedia(adView);
        }

        // Forces the close button to wrap its content at the left edge. ALIGN_PARENT_LEFT only
        // takes effect if its parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        closeButton = adView.findViewById(R.id.magic_closeBtn);
        closeButton.setLayoutParams(relLayoutParam);
        closeLabel = adView.findViewById(R.id.magic_nativeAdClose);
        iconView = adView.findViewById(R.id.magic_nativeAdIcon);

        TextView titleView = adView.findViewById(R.id.magic_nativeAdTitle);
        TextView bodyView = adView.findViewById(R.id.magic_nativeAdDesc);
        mediaView = adView.findViewById(R.id.magic_nativeAdMedia);
        TextView cta = adView.findViewById(R.id.magic_nativeAdCallToAction);
        buttonLayout = adView.findViewById(R.id.magic_buttonLayout);

        try {
            String ctaText = nativeAd.getCallToAction();
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            titleView.setText(headline);
            NativeAd.Image icon = nativeAd.getIcon();
            Logger.logInfo("adnative_interstitial_iconImage is null: " + (icon == null));
            if (icon != null) {
                Logger.logInfo("adnative_interstitial_iconImage uri: " + icon.getUri());
                Drawable drawable = icon.getDrawable();
                iconView.setImageDrawable(drawable);
            }
            bodyView.setText(body);
            cta.setText(ctaText);

            adView.setHeadlineView(titleView);
            adView.setIconView(iconView);
            adView.setBodyView(bodyView);
            // The whole magic_adLayout area, not just the cta text view, is registered as the
            // call-to-action view.
            adView.setCallToActionView(adView.findViewById(R.id.magic_adLayout));
            adView.setMediaView(mediaView);
            // setNativeAd comes after every asset view, including the media view, has been
            // registered.
            adView.setNativeAd(nativeAd);

            container.removeAllViews();
            container.addView(adView);

            // Image children already present in the media view after binding are stretched with
            // FIT_XY, ignoring aspect ratio. Children added later are not changed.
            int childCount = mediaView.getChildCount();
            for (int i = 0; i < childCount; i++) {

                View view = mediaView.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;

                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public void setPage(String s) {
        // A backpressedCtrl above 0 counts whole seconds; for example, 3 gives 3000 ms. A value of
        // 0 or below draws a random delay from 0 to 1999 ms.
        adBase.page = s;
        if (AdConfig2.backpressedCtrl > 0) {
            this.delayMillis = AdConfig2.backpressedCtrl * 1000;
        } else {
            this.delayMillis = new Random().nextInt(2000);
        }
        // The delay is measured from this call, not from when the ad finished loading.
        loadStartTime = System.currentTimeMillis();

        buildAdView();

        // isReady is true only between a successful load and the first show. An ad that never
        // loaded, or was already shown, produces no dialog and no onAdShow.
        if (isReady() && container != null) {
            setupViews();
            // The dialog is attached to GdprManager.currentActivity and the container fills it.
            dialog = new InterstitialDialog(GdprManager.currentActivity, R.style.magic_dialog);
            dialog.setContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
            // Clearing isShowing means a second setPage for the same ad rebuilds the view but
            // shows nothing.
            isShowing = false;
            config.onAdShow(adBase);
        }
    }

    /**
     * Reached from the close button and from a back press once the delay has passed; it dismisses
     * and then reports onAdClosed.
     */
    final void finishAd() {
        dismissDialog();
        config.onAdClosed(adBase);
    }


    /**
     * Detaches adView from the container before dismissing. It tolerates a dialog that was never
     * created or is no longer showing.
     */
    public void dismissDialog() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        try {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            Logger.logError("finish error", e);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog without reporting onAdClosed.
        try {
            dismissDialog();
        } catch (Exception e) {
            Logger.logError("onDestroy error", e);
        }
    }

    public void onCloseClicked() {
        // Before the delay has passed, the press is ignored and the dialog stays open. A log line
        // is written only when Logger.isDebug is true.
        if (isDelayElapsed()) {
            finishAd();
        } else if (Logger.isDebug()) {
            Logger.logDetail("AdNativeInterstitial", "closeClick", getType(),
                    "interstitial", null, "delay no close");
        }
    }

    private boolean isDelayElapsed() {
        // Uses a strict comparison: with delayMillis 3000, a press 2500 ms after setPage is
        // ignored, while one at 3001 ms closes the dialog.
        return System.currentTimeMillis() - loadStartTime > delayMillis;
    }

    @Override
    public String getType() {
        return "adnative";
    }

    /**
     * An inner class, so back presses reach the enclosing ad's onCloseClicked and its delay check.
     */
    public class InterstitialDialog extends Dialog {
        public InterstitialDialog(Context context, int themeId) {
            super(context, themeId);
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed is never called, so back never dismisses the dialog by default.
            // At -1 or below, back does nothing; otherwise it goes through onCloseClicked.
            if (AdConfig2.backpressedCtrl > -1) {
                onCloseClicked();
            }
        }
    }
}

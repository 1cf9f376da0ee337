/*
 * Loads a Facebook native ad and shows it as a full-screen interstitial inside a custom dialog.
 * onLoaded starts a request with all media cached, and InterstitialNativeAdListener sets isShowing
 * when the ad loads. setPage then inflates a layout for the current orientation, fills it, binds
 * touch and close listeners and shows the dialog. It clears isShowing so the same ad is not shown
 * again. A back-press close waits until a delay measured from show time has passed, and the
 * touched and clickPending flags shared by the touch listeners decide which touches pass.
 */
package com.prirara.lib.nads.facebook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FbNativeInterstitialAd extends InterstitialAdapter {

    private InterstitialDialog dialog;
    /**
     * Time in milliseconds that must pass after showing before a back-press close is allowed; it
     * is set on each setPage call.
     */
    private int delayMillis;
    /**
     * Time at which setPage inflated the layout; canClose measures the delay from here.
     */
    private long loadTime;

    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;
    private TextView titleView;
    private MediaView mediaView;
    private AdIconView iconView;
    private View buttonLayout;
    private TextView closeTextView;
    private View closeButton;
    private View rootLayout;
    /**
     * Set by touches on the media, icon or button views; TouchToggleListener turns it into
     * clickPending.
     */
    boolean touched;
    /**
     * Set by the title's listener, and cleared together with touched by the root layout's
     * listener.
     */
    boolean clickPending;
    private ViewGroup interstitialView;

    @Override
    public void onLoaded() {
        try {
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            if (AdFlags.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // Request an ad
            config.onRequest(adBase);

            nativeAd = new NativeAd(AppInitializer.application, adBase.adId);
            // Reset so that inflateAdView builds a new AdChoices view for this ad instead of
            // reusing the previous ad's.
            adChoicesView = null;
            nativeAd.setAdListener(createAdListener());
            // Asks for every media asset to be cached along with the ad.
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            config.onLoadStart(adBase);

        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }


    /**
     * Must run after inflateAdView, because every view it touches comes from the last inflated
     * layout; a null view there throws into setPage's catch.
     */
    public void bindClickListeners() {
        closeButton.setVisibility(View.VISIBLE);
        // The close button replaces the close text, and its tap goes to finishAd with no delay
        // check.
        closeTextView.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Root touches are consumed unless a marked view was touched first, and the title lets a
        // touch pass only after such a mark.
        rootLayout.setOnTouchListener(new TouchConsumeListener(this));
        titleView.setOnTouchListener(new TouchToggleListener(this));
        mediaView.setOnTouchListener(new TouchMarkListener(this));
        iconView.setOnTouchListener(new TouchMarkIconListener(this));
        buttonLayout.setOnTouchListener(new TouchMarkButtonListener(this));
    }

    public void inflateAdView() {
        if (nativeAd == null) return;

        boolean isTablet = DeviceUtil.isTablet();
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // An orientation value other than these two inflates nothing and leaves interstitialView
        // as it was.
        switch (AdSize.getOrientation()) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (isTablet) {
                    interstitialView = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_p_fb_ni_2, null);
                    float scale;
                    // Portrait tablets fit a 480x800 box into 90% of the screen while keeping the
                    // 0.6 ratio; e.g. a 1600x2560 screen gives 1440x2304, the ratio 0.625 exceeds
                    // 0.6, so scale = 2304/800 = 2.88 and the box is 1382x2304.
                    float maxWidthScale = AdSize.getWidthPixels() * 0.90f;
                    float maxHeightScale = AdSize.getHeightPixels() * 0.90f;
                    if (0.6f < maxWidthScale / maxHeightScale) {
                        // 宽度富余，高度挤满
                        scale = maxHeightScale / 800.0f;
                    } else {
                        // 高度富余，宽度挤满
                        scale = maxWidthScale / 480.0f;
                    }
                    float maxWidth = 480.0f * scale;
                    float maxHeight = 800.0f * scale;
                    View adRootLayout = interstitialView.findViewById(R.id.magic_rootLayout);
                    RelativeLayout.LayoutParams methodParams = new RelativeLayout.LayoutParams((int) maxWidth, (int) maxHeight);
                    methodParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adRootLayout.setLayoutParams(methodParams);

                } else {
                    interstitialView = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_p_fb_ni_1, null);
                }

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                interstitialView = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_l_fb_ni, null);
                break;
        }
        // These lookups read the newly inflated layout, and views missing from it come back null.
        rootLayout = interstitialView.findViewById(R.id.magic_rootLayout);
        closeButton = interstitialView.findViewById(R.id.magic_closeBtn);
        closeTextView = (TextView) interstitialView.findViewById(R.id.magic_nativeAdClose);
        View adLayout = interstitialView.findViewById(R.id.magic_adLayout);
        iconView = (AdIconView) interstitialView.findViewById(R.id.magic_nativeAdIcon);
        TextView nativeAdTitle = (TextView) interstitialView.findViewById(R.id.magic_nativeAdTitle);
        TextView nativeAdDesc = (TextView) interstitialView.findViewById(R.id.magic_nativeAdDesc);
        mediaView = (MediaView) interstitialView.findViewById(R.id.magic_nativeAdMedia);
        TextView nativeAdCallToAction = (TextView) interstitialView.findViewById(R.id.magic_nativeAdCallToAction);
        buttonLayout = interstitialView.findViewById(R.id.magic_buttonLayout);
        RelativeLayout adTagLayout = (RelativeLayout) interstitialView.findViewById(R.id.magic_adTagLayout);
        titleView = (TextView) interstitialView.findViewById(R.id.magic_top_title);

        try {
            // The AdChoices view is created once per loaded nativeAd and moved into each new
            // layout. It must leave its old parent first, or addView throws IllegalStateException.
            if (adChoicesView == null) {
                try {
                    adChoicesView = new AdChoicesView(AppInitializer.application, nativeAd, true);
                } catch (Exception e) {
                    config.onAdError(adBase, "add adChoicesView error!", e);
                }
            }

            // Skipped when the layout has no tag area or the AdChoices view could not be created.
            if (adTagLayout != null && adChoicesView != null) {
                ViewGroup parent = (ViewGroup) adChoicesView.getParent();
                if (parent != null) {
                    parent.removeView(adChoicesView);
                }
                int size = (int) (AdSize.density * 52.0F);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Inserted as the tag layout's first child, 52 dp wide and aligned to the left.
                adTagLayout.addView(adChoicesView, 0, params);
            }

            // The host app's own label is shown as the title text.
            String appName = AppInitializer.application.getPackageManager()
                    .getPackageInfo(AppInitializer.application.getPackageName(), 0)
                    .applicationInfo
                    .loadLabel(AppInitializer.application.getPackageManager()).toString();

            String cta = nativeAd.getAdCallToAction();
            String title = nativeAd.getAdvertiserName();
            String desc = nativeAd.getAdBodyText();
            nativeAdCallToAction.setText(cta);
            nativeAdTitle.setText(title);
            nativeAdDesc.setText(desc);
            titleView.setText(appName);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adLayout);
            // Only adLayout is registered as clickable; the media and icon views are passed to the
            // SDK to render the creative.
            if (adLayout != null) nativeAd.registerViewForInteraction(adLayout, mediaView, iconView, clickViews);
        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }
        // Set even if filling the layout threw and was logged, so setPage still goes on to show
        // the dialog.
        isShowing = true;
    }

    private NativeAdListener createAdListener() {
        return new InterstitialNativeAdListener(this);
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public void setPage(String page) {
        try {
            if (adBase != null) {
                adBase.page = page;

            }
            // A positive backpressedCtrl is a delay in seconds, e.g. 3 gives 3000 ms; zero or less
            // picks a random delay from 0 to 1999 ms.
            if (AdConfig2.backpressedCtrl > 0) {
                delayMillis = AdConfig2.backpressedCtrl * 1000;
            } else {
                delayMillis = new Random().nextInt(2000);
            }

            // isShowing must already be set by a successful load; otherwise nothing is inflated or
            // shown.
            if (!isReady()) {
                return;
            }
            inflateAdView();
            loadTime = System.currentTimeMillis();
            // Checked again because inflateAdView can return before inflating, leaving
            // interstitialView null or holding an earlier layout.
            if (isReady() && interstitialView != null) {
                bindClickListeners();
                // The dialog is attached to whatever activity GdprManager currently holds.
                dialog = new InterstitialDialog(GdprManager.currentActivity, R.style.magic_dialog);
                dialog.setContentView(interstitialView);
                dialog.show();
                // Cleared after showing, so isReady stays false until the next load succeeds.
                isShowing = false;
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    /**
     * Shared by the close button and an allowed back-press close; onAdClosed is still reported if
     * the dialog's dismiss threw.
     */
    final void finishAd() {
        dismissDialog();
        config.onAdClosed(adBase);
    }

    private void dismissDialog() {
        // The layout is removed from its parent outside the try; only the dialog dismissal is
        // guarded, and its failure is only logged.
        if (interstitialView != null && interstitialView.getParent() != null) {
            ViewGroup parent = (ViewGroup) interstitialView.getParent();
            parent.removeView(interstitialView);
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
        try {
            dismissDialog();
        } catch (Exception e) {
            Logger.logError("onDestroy error", e);
        }
    }

    /**
     * Back-press close path: it closes only once canClose allows it, and otherwise logs in debug
     * mode and leaves the dialog open.
     */
    public void onCloseClick() {
        if (canClose()) {
            finishAd();
        } else {
            if (Logger.isDebug())
                Logger.logDetail("FBInterstitial", "closeClick", getType(), "interstitial", adBase.page, "delay no close");
        }
    }

    private boolean canClose() {
        // E.g. with delayMillis 3000, a press 2500 ms after show is ignored and one at 3100 ms
        // closes; the comparison is strict, so a press at exactly 3000 ms still waits.
        return System.currentTimeMillis() - loadTime > delayMillis;
    }


    @Override
    public String getType() {
        return "fbnative";
    }


    /**
     * Full-screen dialog whose back key goes through the close delay instead of dismissing
     * directly.
     */
    public class InterstitialDialog extends Dialog {
        public InterstitialDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            // With backpressedCtrl at -1 or less the back key does nothing; at 0 or more it tries
            // onCloseClick.
            if (AdConfig2.backpressedCtrl > -1) {
                onCloseClick();
            }
        }
    }
}

/*
 * Shows a native AppLovin ad as a full-screen interstitial inside a custom dialog. Loading and
 * readiness go through the shared AppLovinNativeManager. setPage is the show step: it works out a
 * close delay, calls populateAd to take the next ad and inflate a layout chosen by orientation,
 * then calls renderAd to wire the click listeners and opens the dialog. Taps on the media, the
 * icon or the button layout call clickAd. The close button calls closeAd at once, while back
 * presses go through tryClose, which honours the delay.
 */
package com.prirara.lib.nads.applovin;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;

import java.util.Random;

public final class NativeInterstitialAd extends InterstitialAdapter {
    private AppLovinNativeAd nativeAd;
    private ViewGroup rootView;
    private View closeButton;
    private View buttonLayout;
    private TextView closeLabel;
    private ImageView iconView;
    private ImageView mediaView;
    private NativeInterstitialDialog dialog;
    /**
     * Time in ms when setPage last started a show; together with delayMillis it decides whether
     * back may close the ad.
     */
    private long shownAt;
    private int delayMillis;


    /**
     * The comparison is strictly greater: with a 3000 ms delay, a back press exactly 3000 ms after
     * shownAt still does not close the ad.
     */
    private boolean isDelayElapsed() {
        return (System.currentTimeMillis() - shownAt) > delayMillis;
    }

    @Override
    public void onLoaded() {
        config.onLoadStart(adBase);
        AppLovinNativeManager.getInstance().requestAds();
    }

    @Override
    public boolean isReady() {
        return AppLovinNativeManager.getInstance().isReady();
    }

    public void renderAd() {
        bindMediaClick();
        bindIconClick();
        bindButtonLayout();
        // The close button is made visible at once and the close label hidden; the delay governs
        // only back presses, not this button.
        closeButton.setVisibility(View.VISIBLE);
        closeLabel.setVisibility(View.GONE);
        closeButton.setOnClickListener(new NativeInterstitialCloseListener(this));
    }

    private void bindButtonLayout() {
        if (nativeAd != null && buttonLayout != null) {
            try {
                buttonLayout.setOnClickListener(new NativeInterstitialButtonListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }

    private void bindMediaClick() {
        if (nativeAd != null && mediaView != null) {
            try {
                mediaView.setOnClickListener(new NativeInterstitialMediaListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }

    private void bindIconClick() {
        if (nativeAd != null && iconView != null) {
            try {
                iconView.setOnClickListener(new NativeInterstitialIconListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }

    @Override
    public void setPage(String page) {
        // Records the page, then works out the back-press delay: a backpressedCtrl of 3 gives 3000
        // ms, and zero or below gives a random 0 to 1999 ms.
        adBase.page = page;

        // Time that must pass after showing before the ad may be closed
        if (AdConfig2.backpressedCtrl > 0) delayMillis = AdConfig2.backpressedCtrl * 1000;
        else delayMillis = new Random().nextInt(2 * 1000);

        // populateAd resets rootView and leaves it null when no ad or inflater is available, so
        // nothing below is shown and no display event is reported.
        populateAd();
        shownAt = System.currentTimeMillis();
        if (rootView != null) {
            renderAd();
            dialog = new NativeInterstitialDialog(GdprManager.currentActivity, R.style.magic_dialog);
            dialog.setContentView(rootView);
            dialog.show();
            config.onDisplayed(adBase);
        }
    }

    public void populateAd() {
        // Reset first so that a failed fetch cannot leave the previous ad's view to be shown
        // again.
        rootView = null;
        nativeAd = AppLovinNativeManager.getInstance().nextAd();
        if (nativeAd == null) {
            return;
        }
        boolean isTableDevice = DeviceUtil.isTablet();
        LayoutInflater mInflater = (LayoutInflater) AppInitializer.application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) {
            return;
        }
        int orientation = AdSize.getOrientation();
        // Landscape uses one layout for every device; portrait picks a tablet or phone layout and
        // then passes it to layoutMedia.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = (ViewGroup) mInflater.inflate(R.layout.magic_interstitial_l_fb, null);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTableDevice) {
                rootView = (ViewGroup) mInflater.inflate(R.layout.magic_interstitial_p_fb_4, null);
            } else {
                rootView = (ViewGroup) mInflater.inflate(R.layout.magic_interstitial_p_fb_2, null);
            }
            layoutMedia(rootView);
        }

        closeButton = rootView.findViewById(R.id.magic_closeBtn);
        closeLabel = rootView.findViewById(R.id.magic_nativeAdClose);
        iconView = rootView.findViewById(R.id.magic_nativeAdIcon);
        TextView titleView = rootView.findViewById(R.id.magic_nativeAdTitle);
        TextView bodyView = rootView.findViewById(R.id.magic_nativeAdDesc);
        mediaView = rootView.findViewById(R.id.magic_nativeAdMedia);
        TextView ctaView = rootView.findViewById(R.id.magic_nativeAdCallToAction);
        buttonLayout = rootView.findViewById(R.id.magic_buttonLayout);
        try {
            String ctaText = nativeAd.getCtaText();
            String title = nativeAd.getTitle();
            String description = nativeAd.getDescriptionText();
            String iconUrl = nativeAd.getIconUrl();
            String mediaUrl = nativeAd.getImageUrl();

            titleView.setText(title);
            bodyView.setText(description);
            ctaView.setText(ctaText);

            // Pixel sizes for the image loader: at density 2.0 the icon uses 100 and the media
            // 640.
            int width = (int) (AdSize.density * 50f);
            int mediaHeight = (int) (AdSize.density * 320f);
            if (iconView != null) {
                iconView.setImageDrawable(null);
                AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(iconUrl), width);
            }
            if (mediaView != null) {
                mediaView.setImageDrawable(null);
                AppLovinSdkUtils.safePopulateImageView(mediaView, Uri.parse(mediaUrl), mediaHeight);
            }
        } catch (Exception e) {
            Logger.logError("updateAdView error", e);
        }
    }

    /**
     * Removes the views and reports onHidden, whether it is reached from the close button or from
     * a back press after the delay.
     */
    void closeAd() {
        dismissViews();
        config.onHidden(adBase);
    }

    private void dismissViews() {
        // Detaches the root from any parent first, then dismisses the dialog only if it is still
        // showing; a dismiss failure is logged, not thrown.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            viewParent.removeView(rootView);
        }
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            Logger.logError("finish error", e);
        }
    }


    /**
     * Removes the views without reporting onHidden, unlike closeAd.
     */
    @Override
    public void onDestroy() {
        try {
            dismissViews();
        } catch (Exception e) {
            Logger.logError("onDestroy error", e);
        }
    }

    void clickAd() {
        if (nativeAd != null) {
            try {
                // Clicks are ignored while no current activity is tracked, and onClicked is
                // reported only after the target launched without error.
                if (GdprManager.currentActivity != null) {
                    nativeAd.launchClickTarget(GdprManager.currentActivity);
                    config.onClicked(adBase);
                }
            } catch (Exception e) {
                Logger.logError("click error", e);
            }
        }
    }

    @Override
    public String getType() {
        return "alnative";
    }

    /**
     * Dialog whose back key is routed through tryClose instead of always closing.
     */
    public class NativeInterstitialDialog extends Dialog {

        public NativeInterstitialDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            // A backpressedCtrl of -1 or below disables back entirely; 0 or more allows back to
            // close the ad once the delay has passed.
            if (AdConfig2.backpressedCtrl > -1) tryClose();
        }
    }

    /**
     * Closes only after the delay; an earlier attempt leaves the dialog open and logs in debug
     * mode.
     */
    public void tryClose() {
        if (isDelayElapsed()) {
            closeAd();
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("ALInterstitial", "closeClick",
                        getType(), "interstitial", adBase.page, "delay no close");
            }
        }
    }
}

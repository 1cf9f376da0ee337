/*
 * Base for interstitial adapters: subclasses implement showAd, and native interstitials can show
 * their view in a Dialog on the current activity through showInDialog. That dialog is remembered
 * so that onActivityDestroyed can dismiss it. fitMediaView sizes a native ad layout for tablets or
 * phones.
 */
package com.prirara.lib.ads.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirara.lib.R;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.plugin.GdprManager;

public abstract class InterstitialAdapter extends AdAdapter {

    /**
     * Default show gate, true for every tag; subclasses override it to refuse a show.
     */
    public boolean allowShow(String tag)
    {

        return true;
    }

    public abstract void showAd(String tag);

    /** The dialog of showInDialog, dismissed by onActivityDestroyed (leaving the activity, hideInterstitial). */
    private Dialog shownDialog;

    /**
     * Shows a native interstitial's view in a magic_dialog on the current activity; its magic_closeBtn
     * dismisses the dialog, and a dismiss runs onDismiss.
     */
    public void showInDialog(View rootView, DialogInterface.OnDismissListener onDismiss) {
        // rootView must contain a view with id magic_closeBtn, which is made visible here;
        // shownDialog is overwritten on each call, so only the latest dialog is dismissed when the
        // activity is destroyed.
        final Dialog dialog = shownDialog = new Dialog(GdprManager.currentActivity, R.style.magic_dialog);
        View closeButton = rootView.findViewById(R.id.magic_closeBtn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // An exception while dismissing is reported through adListener with the current adData
        // instead of propagating.
        try {
            if (null != shownDialog && shownDialog.isShowing()) {
                shownDialog.dismiss();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "onDestroy error", e);
        }
    }

    /**
     * On tablets, fits a 480x800 layout into 90% of the screen without changing its aspect ratio,
     * then caps the media width so a 1024x500 image fits. Example: a 1600x2560 screen gives
     * 1440x2304; 0.6 is below 0.625, so height limits, scale is 2.88 and the layout is
     * 1382.4x2304; the image is width-limited, mediaScale 1.35, max width 1382. Phones cap the
     * image at the screen width.
     */
    public static void fitMediaView(ViewGroup nativeAdView) {
        ImageView mediaView = nativeAdView.findViewById(R.id.magic_nativeAdMedia);
        if (DeviceUtil.isTablet()) {
            float rawWidth = AdSize.getWidthPixels() * 0.9f;
            float rawHeight = AdSize.getHeightPixels() * 0.9f;
            float assumedWidth = 480f;
            float assumedHeight = 800f;

            float ratio1 = rawWidth / rawHeight;
            float ratio2 = assumedWidth / assumedHeight;

            float scale;
            // Comparing the aspect ratios picks the side that limits the scale.
            if (ratio2 < ratio1) {
                scale = rawHeight / assumedHeight;
            } else {
                scale = rawWidth / assumedWidth;
            }
            assumedWidth *= scale;
            assumedHeight *= scale;

            // fit a 1024x500 media image into the scaled layout
            ratio1 = assumedWidth / assumedHeight;
            ratio2 = 1024f / 500f;

            float mediaScale;
            if (ratio2 < ratio1) {
                mediaScale = assumedHeight / 500f;
            } else {
                mediaScale = assumedWidth / 1024f;
            }

            RelativeLayout parentView = nativeAdView.findViewById(R.id.magic_rootLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) assumedWidth, (int) assumedHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentView.setLayoutParams(params);
            mediaView.setMaxWidth((int) (1024 * mediaScale));
        } else {
            mediaView.setMaxWidth(AdSize.getWidthPixels());
        }
    }
}

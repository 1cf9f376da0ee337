/*
 * Base for interstitial adapters. It adds a static helper that sizes native-style interstitial
 * layouts, and a setPage that tags the current AdBase with the page; setPage needs adBase to be
 * set, as loadAd2 does.
 */
package com.prirara.lib.nads.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.DeviceUtil;

public abstract class InterstitialAdapter extends AdAdapter {

    public static void layoutMedia(ViewGroup root) {
        View imageView = root.findViewById(R.id.magic_nativeAdMedia);
        if (DeviceUtil.isTablet()) {
            // fit a 480x800 layout into 90% of the screen and limit the media width to a 1024x500 image
            float widthPixels = AdSize.getWidthPixels() * 0.9f;
            float heightPixels = AdSize.getHeightPixels() * 0.9f;
            float defAspectRatio = 480.0f / 800;
            float deviceAspectRatio = widthPixels / heightPixels;
            // Scales by height when the screen is relatively wider than 480:800, else by width, so
            // the box fits both ways. Example: usable 1080x1728 has ratio 0.625 > 0.6, giving
            // factor 1728/800 = 2.16 and a box of 1036x1728 after int truncation.
            float factor = defAspectRatio < deviceAspectRatio ? (heightPixels / 800) : (widthPixels / 480);
            float rootHeight = 800 * factor;
            float rootWidth = 480 * factor;
            // For a box narrower than 1024:500 the cap equals the box width, e.g. 1036.8 px in the
            // example above.
            float maxImageWidth = 1024 * ((1024f / 500) < (rootWidth / rootHeight) ? (rootHeight / 500) : (rootWidth / 1024));
            View rootLayout = root.findViewById(R.id.magic_rootLayout);
            if (rootLayout instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) rootWidth, (int) rootHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.setLayoutParams(layoutParams);
            } else if (rootLayout instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) rootWidth, (int) rootHeight);
                rootLayout.setLayoutParams(layoutParams);
            }

            if (imageView instanceof ImageView) {
                ((ImageView) imageView).setMaxWidth((int) maxImageWidth);
            }
        } else {
            // On phones the media may take the full screen width.
            if (imageView instanceof ImageView) {
                ((ImageView) imageView).setMaxWidth(AdSize.getWidthPixels());
            }
        }

    }

    public void setPage(String page) {
        adBase.page = page;
    }
}

/*
 * Builds a self-promoted ad view in one of two shapes: a native-style card when the size is
 * MEDIUM_RECTANGLE, or a banner strip for any other size. loadAd stores the context and renders on
 * the calling thread. render picks ad data and a layout, fills the title, description, image and a
 * randomly worded action button, and then hands the view to the listener through
 * BannerShowRunnable on the main handler. The view and the button both route taps to handleClick,
 * which opens the ad's target, reports it and tracks it. setAdSize and setListener have to be
 * called before loadAd, because render reads both.
 */
package com.prirara.lib.adboost.formats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.AdSize2;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.model.SelfImageInfo;
import com.prirara.lib.adboost.model.WeightedChoice;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.Random;

public class BannerAd implements Ad2 {

    private Context context;
    private AdSize2 adSize;
    /**
     * Package-visible so BannerShowRunnable can call onAdViewReady on it. When it is null, render
     * posts nothing.
     */
    AdListener2 listener;
    /**
     * Package-visible for BannerShowRunnable. Each render replaces it, and it keeps its old value
     * if render returns before inflating.
     */
    View adView;

    /**
     * Picked again on each render. handleClick and reportShow do nothing while it is null.
     */
    private SelfAdData adData;

    public void setAdSize(AdSize2 adSize) {
        this.adSize = adSize;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * The stored context is used to inflate the banner branch and to open the ad in handleClick.
     * The view reaches the listener later, through the main handler.
     */
    public void loadAd(Context context) {
        this.context = context;
        render();
    }

    private void render() {
        int layRes;
        // Any adSize other than MEDIUM_RECTANGLE, including null, takes the banner branch below.
        if (adSize == AdSize2.MEDIUM_RECTANGLE) {
            // Picks a layout from the weighted native styles. Only key n1 is mapped, and any other
            // key or a missing config falls back to magic_native_1, so every case ends with that
            // layout.
            WeightedChoice showType = com.prirara.lib.adboost.model.AdConfig2.getInstance().getShowStyle("native");
            if (showType != null) {
                String itemKey = showType.pickRandomChoice();
                layRes = -1;
                switch (itemKey) {
                    case "n1":
                        layRes = R.layout.magic_native_1;
                        break;
                }
            } else {
                layRes = -1;
            }

            if (layRes == -1) {
                layRes = R.layout.magic_native_1;
            }
            // This branch inflates through the application context, not the one passed to loadAd.
            // If no inflater is available, the method returns without any listener callback.
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            adView = inflater.inflate(layRes, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(params);
            // Here the view is inflated before the ad is chosen. If there is no native ad, or the
            // ad has no image of type "l", the listener gets NO_FILL and nothing is posted.
            adData = SelfAdSelector.pickAd("native");
            SelfImageInfo image = null;
            if (adData != null) {
                image = adData.getRandomImageByType("l");
            }
            if (image == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdError.NO_FILL);
                }
                return;
            }
            TextView title = adView.findViewById(R.id.magic_adTitle);
            TextView desc = adView.findViewById(R.id.magic_adDesc);
            ImageView img = adView.findViewById(R.id.magic_adMedia);
            TextView action = adView.findViewById(R.id.magic_adAction);
            if (title != null) {
                title.setText(adData.title);
            }
            if (desc != null) {
                desc.setText(adData.sdesc);
            }
            if (img != null && adData != null) {
                // Stores the displayed image's url in res. reportShow, if it is called, replaces
                // it with the icon.
                adData.res = image.imgurl;
                ImageLoader.getInstance().display(PluginConfig.buildImgUrl(PluginConfig.imgDomain, image.imgurl), img);
            }
            if (action != null) {
                // Picks one of two button labels with equal chance on each render. Both labels
                // lead to the same click handler.
                Random rad = new Random();
                if (rad.nextInt(2) == 0) {
                    action.setText(R.string.magic_play_now);
                } else {
                    action.setText(R.string.magic_start_now);
                }
                action.setOnClickListener(new NativeActionClickListener(this));
            }
            // A tap anywhere on the card also goes to handleClick, so the button and the card
            // report clicks the same way.
            adView.setOnClickListener(new NativeViewClickListener(this));

        } else {
            // In the banner branch the ad is chosen before the layout, so a missing banner ad
            // fails with NO_FILL before anything is inflated.
            adData = SelfAdSelector.pickAd("banner");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdError.NO_FILL);
                }
                return;
            }
            // Same weighted style pick as the native branch. Only b1 is mapped, and everything
            // else falls back to magic_banner_1.
            WeightedChoice showType = com.prirara.lib.adboost.model.AdConfig2.getInstance().getShowStyle("banner");
            if (showType != null) {
                String itemKey = showType.pickRandomChoice();
                layRes = -1;
                switch (itemKey) {
                    case "b1":
                        layRes = R.layout.magic_banner_1;
                        break;
                }
            } else {
                layRes = -1;
            }

            if (layRes == -1) {
                layRes = R.layout.magic_banner_1;
            }
            // Inflates with the context passed to loadAd, unlike the native branch.
            adView = View.inflate(context, layRes, null);

            ImageView icon = adView.findViewById(R.id.magic_adIcon);
            TextView title = adView.findViewById(R.id.magic_adTitle);
            TextView desc = adView.findViewById(R.id.magic_adDesc);
            TextView action = adView.findViewById(R.id.magic_adAction);

            // Any exception while filling the views is only logged. Execution still reaches the
            // posting step, so the listener can receive a partly filled view.
            try {
                if (icon != null) {
                    adData.res = adData.icon;
                    ImageLoader.getInstance().display(adData.iconurl, icon);
                    // Sizes the icon as a square inside the banner height, with 20% of the height
                    // split evenly into margins. The cast assumes the icon's parent is a
                    // LinearLayout. For height 50, subMargin is 10, so the icon is 40 by 40 with
                    // margins of 5. For height 47, truncation gives subMargin 9, so the icon is 38
                    // with margins of 4.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    if (lp != null) {
                        int height = adSize.getHeight(context);
                        int subMargin = (int) (height * 0.2);
                        lp.width = lp.height = height - subMargin;
                        subMargin /= 2;
                        lp.setMargins(subMargin, subMargin, subMargin, subMargin);
                    }
                }
                if (title != null) {
                    title.setText(adData.title);
                }
                if (desc != null) {
                    desc.setText(adData.sdesc);
                }
                if (action != null) {
                    Random rad = new Random();
                    if (rad.nextInt(2) == 0) {
                        action.setText(R.string.magic_play_now);
                    } else {
                        action.setText(R.string.magic_start_now);
                    }
                    action.setOnClickListener(new BannerActionClickListener(this));
                }
                // The whole banner view is clickable too and gives the same result as the button.
                adView.setOnClickListener(new BannerViewClickListener(this));
            } catch (Exception e) {
                Logger.logError("loadad e ", e);
            }
        }
        // Only reached after a view was built. On the main handler, BannerShowRunnable detaches
        // the view and calls onAdViewReady.
        if (listener != null) {
            GdprManager.mainHandler.post(new BannerShowRunnable(this));
        }
    }

    /**
     * Logs the display and tracks a show event when the data agent is enabled. Neither render nor
     * BannerShowRunnable calls it. It sets res to the icon before tracking, replacing any image
     * url set by the native branch, and errors are logged and swallowed.
     */
    public void reportShow() {
        if (adData != null) {
            try {
                Logger.logAd("adboost", "banner", null, "show==>" + adData.pkgname);
                adData.res = adData.icon;
                if (AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent("banner", null, "show", adData);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Target of the four click listeners, and does nothing until an ad has been picked. It opens
     * the ad's action with the stored context, reports the click through onAdLoaded, and then
     * tracks it when the data agent is on.
     */
    final void handleClick() {
        if (adData != null) {
            Logger.logAd("adboost", "banner", null, "click==>" + adData.pkgname);
            AdActions.gotoAction(context, adData, "banner");
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            if (AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("banner", null, "click", adData);
            }
        }
    }
}

/*
 * Builds a native ad view from locally selected ad data and hands it to an AdListener2. load
 * checks the network and whether a native ad exists. render then inflates the layout, picks an ad
 * with an image of type "l", fills the title, description, image and action button, and posts a
 * NativeShowTask to the main handler to deliver the view. Clicks on the root or the button both go
 * to handleClick. adData and adImage are set by render and read by reportShow and handleClick,
 * which do nothing until render has picked an ad.
 */
package com.prirara.lib.adboost.formats;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.model.SelfImageInfo;
import com.prirara.lib.adboost.model.WeightedChoice;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;

import java.util.Random;

public class NativeAd2 implements Ad2 {
    private SelfAdData adData;
    private SelfImageInfo adImage;
    AdListener2 listener;
    View adView;

    /**
     * Static so callers can check for native inventory before creating an instance; load repeats
     * this check.
     */
    public static boolean isNativeEnabled() {
        return SelfAdSelector.hasSelfAd("native");
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Network is checked before inventory, so an offline device gets NETWORK_ERROR even when no
     * native ad exists. Failures are reported only when a listener is set, so setListener must be
     * called before load.
     */
    public void load() {
        if (!DeviceUtil.isNetworkAvailable()) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!isNativeEnabled()) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NO_FILL);
            }
            return;
        }
        render();
    }

    //Create a view and show it
    private void render() {
        // -1 marks that no layout was chosen. Only the choice "n1" is mapped, and any other choice
        // or a missing style config falls back to magic_native_1 below.
        int adLayoutId = -1;
        WeightedChoice showType = AdConfig2.getInstance().getShowStyle("native");
        if (showType != null) {
            String styleType = showType.pickRandomChoice();
            switch (styleType) {
                case "n1":
                    adLayoutId = R.layout.magic_native_1;
                    break;
            }
        }

        if (adLayoutId == -1) {
            adLayoutId = R.layout.magic_native_1;
        }

        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        adView = inflater.inflate(adLayoutId, null);
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(rlp);

        // An ad counts as filled only if it also has an image of type "l"; an ad without one fails
        // with NO_FILL.
        boolean hasNative = false;
        adData = SelfAdSelector.pickAd("native");
        if (adData != null) {
            adImage = adData.getRandomImageByType("l");
            if (adImage != null) {
                hasNative = true;
            }
        }
        if (!hasNative) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NO_FILL);
            }
            return;
        }
        TextView adTitle = adView.findViewById(R.id.magic_adTitle);
        TextView adDesc = adView.findViewById(R.id.magic_adDesc);
        ImageView adMedia = adView.findViewById(R.id.magic_adMedia);
        TextView adAction = adView.findViewById(R.id.magic_adAction);

        if (adTitle != null) {
            adTitle.setText(adData.title);
        }
        if (adDesc != null) {
            adDesc.setText(adData.sdesc);
        }

        // res records the image URL that is shown, and it is the value present on adData when show
        // and click events are tracked.
        if (adMedia != null && adData != null && adImage != null) {
            adData.res = adImage.imgurl;
            ImageLoader.getInstance().display(PluginConfig.buildImgUrl(PluginConfig.imgDomain, adImage.imgurl), adMedia);
        }
        if (adAction != null) {
            if (new Random().nextInt(2) == 0) {
                adAction.setText(R.string.magic_play_now);
            } else {
                adAction.setText(R.string.magic_start_now);
            }
            adAction.setOnClickListener(new NativeButtonClickListener(this));

            // The config colour is a hex string without the leading '#', e.g. "FF8800" becomes
            // "#FF8800". An unparsable value is logged and the default is kept.
            int buttonBgColor = 0xFF4CBE99;
            //custom color from config
            try {
                if (!TextUtils.isEmpty(AdConfig2.getInstance().nativeBtnColor)) {
                    buttonBgColor = Color.parseColor("#" + AdConfig2.getInstance().nativeBtnColor);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
            adAction.setBackgroundColor(buttonBgColor);
        }
        // Tapping anywhere on the ad, not only the button, runs handleClick.
        adView.setOnClickListener(new NativeRootClickListener(this));
        if (listener != null) {
            // Delivery is posted to the main handler rather than called inline, so onAdViewReady
            // runs on that handler's thread after render returns.
            GdprManager.mainHandler.post(new NativeShowTask(this));
        }
    }

    /**
     * Logs a show for the picked ad. When the data agent flag in com.prirara.lib.adboost.AdConfig2
     * is set, it also tracks the show with res set to the image URL. Any exception is logged and
     * swallowed.
     */
    public void reportShow() {
        if (adData != null) {
            try {
                Logger.logAd("adboost", "native", null, "show==>" + adData.pkgname);
                if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                    adData.res = adImage.imgurl;
                    AdTracker.trackEvent("native", null, "show", adData);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Opens the ad's action first, then notifies the listener through onAdLoaded, then tracks the
     * click. An exception in any step is logged and skips the remaining steps.
     */
    void handleClick() {
        try {
            if (adData != null) {
                Logger.logAd("adboost", "native", null, "click==>" + adData.pkgname);
                AdActions.gotoAction(AppInitializer.application, adData, "native");
                if (listener != null) {
                    listener.onAdLoaded(NativeAd2.this);
                }
                adData.res = adImage.imgurl;
                if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent("native", null, "click", adData);
                }
            }
        } catch (Exception e) {
            Logger.logError("adClick e", e);
        }
    }
}

/*
 * Provides a self-promoted app icon ad as a bare ImageView. loadAd checks the network and icon
 * availability. render then picks an icon ad, loads its image and posts IconShowRunnable, which
 * delivers the view and tracks the show. Taps go through IconClickListener to handleClick, which
 * either opens AdActivity in icon-template mode or runs the ad's action directly. The static
 * onIconClick does the same for a freshly picked ad, without an instance or a listener.
 */
package com.prirara.lib.adboost.formats;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public class IconAd implements Ad2 {

    /**
     * Read by IconShowRunnable and recreated on every render.
     */
    ImageView iconView;
    /**
     * Package-visible for IconShowRunnable. It stays null until render picks an ad, and until then
     * handleClick does nothing.
     */
    SelfAdData adData;
    private Context context;
    AdListener2 listener;

    /**
     * Picks a new icon ad on each call, independent of any loaded instance, and returns quietly
     * when there is none. Unlike handleClick, it notifies no listener and tracks no click.
     */
    public static void onIconClick() {
        try {
            SelfAdData selfAd = SelfAdSelector.pickAd("icon");
            if (selfAd == null) {
                return;
            }
            if (Logger.isDebug()) {
                Logger.logAd("adboost", "icon", null, "clicked");
            }
            boolean isIconTemp = RuleMatcher.isIconTemplate();
            if (isIconTemp) {
                // Starts the activity from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK. The ad data travels in the icon_data extra.
                Intent intent = new Intent(AppInitializer.application, AdActivity.class);
                intent.putExtra("view_type", 1);
                intent.putExtra("icon_show", true);//图标广告
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("icon_data", selfAd);
                AppInitializer.application.startActivity(intent);
            } else {
                // res is set to the icon only in this direct-action branch. The template branch
                // leaves it as picked.
                selfAd.res = selfAd.icon;
                AdActions.gotoAction(GdprManager.currentActivity, selfAd, "icon");
            }
        } catch (Exception e) {
            Logger.logError("IconManager adClick e", e);
        }
    }

    public static boolean isAvailable() {
        return SelfAdSelector.canShowSelfAd("icon", null);
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * The network check comes first, so with no network the result is NETWORK_ERROR and the
     * availability check is never made. render runs only when both checks pass.
     */
    public void loadAd(Context context) {
        this.context = context;
        boolean availableNet = DeviceUtil.isNetworkAvailable();
        if (!availableNet) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!isAvailable()) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NO_FILL);
            }
            return;
        }
        render();
    }

    private void render() {
        try {
            iconView = new ImageView(context);
            // The ad is picked again here, separately from the isAvailable check, so a null pick
            // still ends in NO_FILL.
            adData = SelfAdSelector.pickAd("icon");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdError.NO_FILL);
                }
                return;
            }
            if (iconView != null) {
                adData.res = adData.icon;
                if (Logger.isDebug()) {
                    Logger.logAd("adboost", "icon", null, "show " + adData.pkgname);
                }
                ImageLoader.getInstance().display(adData.iconurl, iconView);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconView.setLayoutParams(params);
            iconView.setOnClickListener(new IconClickListener(this));
            // Without a listener the view is built but never delivered. The show is not tracked
            // either, because tracking happens in IconShowRunnable.
            if (listener != null) {
                GdprManager.mainHandler.post(new IconShowRunnable(this));
            }
        } catch (Exception e) {
            // A failure while building is only logged, and the listener gets no failure callback.
            Logger.logError("cache Icon error", e);
        }
    }

    /**
     * Sets res to the icon on every click, then reports the click through onAdLoaded and tracks it
     * if the data agent is enabled. An exception is logged and skips the remaining steps.
     */
    final void handleClick() {
        try {
            if (adData == null) {
                return;
            }
            adData.res = adData.icon;
            boolean isIconTemp = RuleMatcher.isIconTemplate();
            if (isIconTemp) {
                if (adData != null) {
                    Intent intent = new Intent(AppInitializer.application, AdActivity.class);
                    intent.putExtra("view_type", 1);
                    intent.putExtra("icon_show", true);//图标广告
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("icon_data", adData);
                    AppInitializer.application.startActivity(intent);
                }
            } else {
                AdActions.gotoAction(GdprManager.currentActivity, adData, "icon");
            }
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            if (AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("icon", null, "click", adData);
            }
            Logger.logAd("adboost", "icon", null, "click==>" + adData.pkgname);
        } catch (Exception e) {
            Logger.logError("IconManager adClick e", e);
        }
    }

}

/*
 * Keeps one banner view for the whole process and places it in a full-screen layer per activity.
 * hasBanner decides readiness from AdsAgent.canShowAd, the banner/native mutex setting and
 * AdManager. showBanner creates layers and moves the view between them. hideBanner hides the view
 * later, on the main thread, through a posted BannerHider; the layer map and the view are shared
 * by all activities.
 */
package com.prirara.lib.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.ads.view.AdView;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BannerManager {

    private static class InstanceHolder {
        private static final BannerManager instance = new BannerManager();
    }

    /**
     * Layers keyed by activity hashCode; entries whose activity is destroyed or finishing are
     * dropped on the next showBanner call with a non-null activity.
     */
    private static Map<Integer, FrameLayout> frameLayouts = new HashMap<>();

    /**
     * Package-visible so BannerHider can reach it; null until the first showBanner call with an
     * activity.
     */
    AdView adView;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return BannerManager.InstanceHolder.instance;
    }

    public boolean hasBanner() {
        try {
            // A true result from AdsAgent.canShowAd blocks the banner, so the later checks run
            // only when it returns false.
            if (AdsAgent.canShowAd("banner", null)) {
                return false;
            }

            if (AppConfig.getInstance().bannerNativeMutex == 1) {
                if (NativeManager.getInstance().nativeShowing) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("hasBanner return false because banner_native_mutex = 1 and nativeShow = true");
                    }
                    return false;
                }
            }

            if (AdManager.getInstance().hasBanner()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception in the checks is logged and reported as no banner.
            Logger.logError("hasBanner error", e);
        }
        return false;
    }


    /**
     * Shows the banner view at the bottom or top of the activity (gravity) in a full-size layer of
     * its own, one per activity; a null activity shows the banner again where it was.
     */
    public void showBanner(Activity activity, int gravity) {
        if (activity != null) {
            // Removing through the iterator avoids a ConcurrentModificationException; API 17 and
            // up checks isDestroyed, older versions check isFinishing.
            Iterator<Map.Entry<Integer, FrameLayout>> it = frameLayouts.entrySet().iterator();
            while (it.hasNext()) {
                Context owner = it.next().getValue().getContext();
                if (owner instanceof Activity && (android.os.Build.VERSION.SDK_INT >= 17
                        ? ((Activity) owner).isDestroyed() : ((Activity) owner).isFinishing())) {
                    it.remove();
                }
            }
            FrameLayout layer = frameLayouts.get(activity.hashCode());
            if (layer == null) {
                layer = new FrameLayout(activity);
                // With AdFlags.adsEnabled set, the layer goes into the content view; otherwise it
                // is added to the window's decor view.
                ViewGroup content = AdFlags.adsEnabled ? (ViewGroup) activity.findViewById(android.R.id.content) : (ViewGroup) activity.getWindow().getDecorView();
                content.addView(layer, new ViewGroup.LayoutParams(-1, -1));
                frameLayouts.put(activity.hashCode(), layer);
            }
            // A view that sits in another activity's layer is detached and replaced by a new one
            // for this activity, since a view can have only one parent.
            if (adView == null || adView.getParent() != layer) {
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView = new AdView(activity);
                layer.addView(adView, new FrameLayout.LayoutParams(-2, -2, gravity));
            }
            adView.setBannerGravity(gravity);
        }
        // A null activity also reaches this point and makes the existing view visible again;
        // nothing happens if no view was ever created.
        if (adView != null) {
            adView.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void hideBanner() {
        BannerHider hider = new BannerHider();
        hider.owner = this;
        GdprManager.mainHandler.post(hider);
    }

    /**
     * A banner view for a host container, or null when no banner is ready.
     */
    public AdView getBannerView(Context context) {
        return hasBanner() ? new AdView(context) : null;
    }
}

/*
 * Serves AdColony medium-rectangle native ad views through NativeAdapter, keeping one NativeHolder
 * per activity in a map keyed by the activity's hashCode. loadAd builds the holder for
 * GdprManager.currentActivity once and requests a view. NativeViewListener stores the view in that
 * holder and sets the manager's shown and loading flags. showAd places the view into the adapter's
 * adContainer. The lifecycle callbacks pause, resume or destroy the holder of the activity they
 * receive, and the destroy callback also removes it from the map.
 */
package com.prirara.lib.ads.adcolony;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告来源 Adcolony
 */
public final class AdColonyNativeManager extends NativeAdapter {

    private static AdColonyNativeManager instance = new AdColonyNativeManager();

    private Map<Integer, NativeHolder> holders = new HashMap<>();

    private AdColonyNativeManager() {
    }

    public static AdColonyNativeManager getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a call with non-null data is ignored while loading; a null-data call continues to
        // super.loadAd.
        if (loading && (data != null)) {
            return;
        }
        super.loadAd(data);

        if (!checkAdId()) {
            return;
        }

        try {
            int id = GdprManager.currentActivity.hashCode();
            // A holder and its onAdInit are created only once per activity key; repeat loads reuse
            // the first adData and zone.
            if (!holders.containsKey(id)) {
                NativeHolder holder = new NativeHolder();
                holder.setData(adData);
                holders.put(id, holder);

                adListener.onAdInit(adData,  adData.adId);
            }

            if (holders.containsKey(id)) {
                holders.get(id).load();
            }
        } catch (Exception e) {
            // This catches, among other exceptions, the NullPointerException from a null
            // currentActivity. Request failures are caught inside NativeHolder.load, so they are
            // not reported here.
            adListener.onAdError(adData,"AdcolonyNative loadAd error!", e);
        }
    }

    @Override
    public void showAd(String page) {
        try {
            int id = GdprManager.currentActivity.hashCode();
            if (holders.containsKey(id)) {
                // bind silently skips when no container has been set or the view has not filled
                // yet.
                holders.get(id).bind(page);
            }
        } catch (Exception e) {
            adListener.onAdError(adData,"bindView error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        try {
            int id = GdprManager.currentActivity.hashCode();
            if (holders.containsKey(id)) {
                // Returns false when the current activity has no holder.
                return holders.get(id).isReady();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "ready error!", e);
        }
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        try {
            int id = activity.hashCode();
            // These callbacks look up the activity they are given, not currentActivity, so an
            // event touches only that activity's holder.
            if (holders.containsKey(id)) {
                holders.get(id).pause();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "onPause error!", e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);

        try {
            int id = activity.hashCode();
            if (holders.containsKey(id)) {
                holders.get(id).resume();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "onResume error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        try {
            int id = activity.hashCode();
            // After removal, the next loadAd under this key builds a new holder and reports
            // onAdInit again.
            if (holders.containsKey(id)) {
                holders.get(id).destroy();
                holders.remove(id);
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "onDestroy error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "adcolony";
    }

    /**
     * Holds per-activity native state. NativeViewListener sets adView on fill and uses outer to
     * reach the manager's flags and adListener.
     */
    class NativeHolder {
        final AdColonyNativeManager outer = AdColonyNativeManager.this;
        private String zoneId = "";
        AdColonyNativeAdView adView;
        AdColonyNativeAdViewListener listener;
        AdData adData;

        public NativeHolder() {
            listener = new NativeViewListener(this);
        }

        public void setData(AdData adData) {
            this.adData = adData;
            // "app_zone1" splits into two parts and gives zoneId "zone1"; any other part count
            // leaves zoneId as "".
            String[] adParts = adData.adId.split("_");
            if (adParts.length == 2) {
                zoneId = adParts[1];
                if (!AdFlags.videoEnabled) {
                    AdColonyInitializer.init();
                }
            }
        }

        public void load() {
            try {
                adListener.onAdStartLoad(adData);
                // Always requests the MEDIUM_RECTANGLE size. Exceptions are reported here rather
                // than thrown to loadAd.
                AdColony.requestNativeAdView(zoneId, listener, AdColonyAdSize.MEDIUM_RECTANGLE);
            } catch (Exception e) {
                adListener.onAdError(adData, "loadAd error!", e);
            }
        }

        public void bind(String page) {
            // adContainer comes from NativeAdapter, and adView exists only after a fill; both are
            // needed to place the ad.
            if (adContainer != null && adView != null) {
                adData.page = page;
                // Clearing the container first also detaches adView if an earlier bind put it
                // there, since addView fails on a view that still has a parent.
                adContainer.removeAllViews();
                // The view wraps its width, takes containerHeight from the adapter as its height,
                // and is centred in the container.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, containerHeight);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                adView.setLayoutParams(rlp);
                adContainer.addView(adView);
                // Stops the ad's child views from taking focus inside the container.
                adContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }

        /**
         * Readiness needs the manager-wide shown flag and this holder's view.
         */
        public boolean isReady() {
            return shown && adView != null;
        }

        public void pause() {
            // pause, resume and destroy each skip when no view has filled, and report exceptions
            // instead of throwing them.
            if (adView != null) {
                try {
                    adView.pause();
                } catch (Exception e) {
                    adListener.onAdError(adData, "pause", e);
                }
            }
        }

        public void resume() {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception e) {
                    adListener.onAdError(adData, "resume", e);
                }
            }
        }

        public void destroy() {
            if (adView != null) {
                try {
                    adView.destroy();
                } catch (Exception e) {
                    adListener.onAdError(adData, "destroy", e);
                }
            }
        }
    }
}

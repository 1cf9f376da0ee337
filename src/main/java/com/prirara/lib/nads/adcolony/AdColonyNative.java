/*
 * Shows a medium-rectangle ad view from the ad SDK inside the adapter's adLayout. The first
 * onLoaded builds a NativeHolder that parses the zone and runs the one-time SDK setup; each
 * onLoaded then requests a view. NativeListener stores the filled view and sets the inherited
 * flags. setPage places that view in the layout, onShow and onClose pause and resume it, and
 * onDestroy destroys it, with each step reporting failures through config.onAdError.
 */
package com.prirara.lib.nads.adcolony;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.adapter.NativeAdapter;

public final class AdColonyNative extends NativeAdapter {
    private NativeHolder nativeHolder;
    @Override
    public void onLoaded() {
        try {
            // Built once, so onAdInit is reported only on the first load; later calls only request
            // again.
            if (nativeHolder == null) {
                nativeHolder = new NativeHolder();
                nativeHolder.bindAd(adBase);
                config.onAdInit(adBase);
            }
            nativeHolder.loadNative();
        } catch (Exception e) {
            config.onAdError(adBase, "AdcolonyNative loadAd error!", e);
        }
    }

    @Override
    public void setPage(String page) {
        try {
            // With no holder, no load has run and setPage does nothing.
            if (nativeHolder != null) {
                nativeHolder.showNative(page);
            }
        } catch (Exception e) {
            config.onAdError(adBase, "bindView error!", e);
        }
    }

    @Override
    public boolean isReady() {
        try {
            // Ready means a filled view plus the isShowing flag, which NativeListener sets on fill
            // and clears on no-fill.
            return nativeHolder != null && nativeHolder.isReady();
        } catch (Exception e) {
            config.onAdError(adBase, "ready error!", e);
        }
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        try {
            if (nativeHolder!= null) {
                nativeHolder.pauseNative();
            }
        } catch (Exception e) {
            config.onAdError(adBase, "onPause error!", e);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        try {
            if (nativeHolder != null) {
                nativeHolder.resumeNative();
            }
        } catch (Exception e) {
            config.onAdError(adBase, "onResume error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (nativeHolder != null) {
                nativeHolder.destroyNative();
            }
        } catch (Exception e) {
            config.onAdError(adBase, "onDestroy error!", e);
        }
    }

    @Override
    public String getType() {
        return "adcolony";
    }

    /**
     * Holds the zone, the listener and the filled view. NativeListener writes nativeView and
     * reaches the adapter's flags and config through getAdapter.
     */
    class NativeHolder {
        AdBase adBase;
        AdColonyNativeAdView nativeView;
        private String zoneId = "";
        AdColonyNativeAdViewListener listener;
        public NativeHolder() {
            listener = new NativeListener(this);
        }

        // Lets the listener reach the enclosing adapter.
        AdColonyNative getAdapter() {
            return AdColonyNative.this;
        }

        public void bindAd(AdBase base) {
            adBase  = base;
            String[] apps = adBase.adId.split("_");
            // "n_7" gives zone "7"; any other shape leaves "" and the request still uses it.
            if (apps.length == 2) {
                zoneId = apps[1];
                if (!AdFlags.videoEnabled) {
                    AdColonyInitializer.initialize();
                }
            }
        }

        public void loadNative() {
            try {
                config.onAdStartLoad(adBase);
                // The view is always requested at the SDK's medium-rectangle size; showNative only
                // sets its layout height from defaultHeight.
                AdColony.requestNativeAdView(zoneId, listener, AdColonyAdSize.MEDIUM_RECTANGLE);
            } catch (Exception e) {
                config.onAdError(adBase, "loadAd error!", e);
            }
        }

        public void showNative(String page) {
            // Both the host layout and a filled view are needed. Otherwise the call does nothing
            // and the page is not recorded.
            if (adLayout != null && nativeView != null) {
                adBase.page = page;
                // Clearing first also detaches this view if it was added before, because adding a
                // view that still has a parent throws.
                adLayout.removeAllViews();
                // The width wraps the content, the height is defaultHeight, and the rule centers
                // the view in the RelativeLayout.
                RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, defaultHeight);
                paramsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
                nativeView.setLayoutParams(paramsIcon);
                adLayout.addView(nativeView);
                // Stops focus from moving into the ad view's children while it is in the layout.
                adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }

        public boolean isReady() {
            return nativeView != null && isShowing;
        }

        public void pauseNative() {
            if (nativeView != null) {
                try {
                    nativeView.pause();
                } catch (Exception e) {
                    config.onAdError(adBase, "pause", e);
                }
            }
        }

        public void resumeNative() {
            if (nativeView != null) {
                try {
                    nativeView.resume();
                } catch (Exception e) {
                    config.onAdError(adBase, "resume", e);
                }
            }
        }
        public void destroyNative() {
            if (nativeView != null) {
                try {
                    nativeView.destroy();
                }catch (Exception e){
                    config.onAdError(adBase, "destroy", e);
                }
            }
        }

    }
}

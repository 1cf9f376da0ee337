/*
 * Serves rewarded video through the ad SDK's interstitial API. The first onLoaded builds a
 * VideoHolder that parses the zone and runs the one-time SDK setup. Each onLoaded then registers
 * RewardListener and requests an interstitial, which VideoInterstitialListener stores while
 * setting the adapter's flags. isReady reads those flags, setPage records the page and shows the
 * video, and onDestroy releases it; rewards come through RewardListener.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyRewardListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;

public final class AdColonyVideo extends VideoAdapter {
    private VideoHolder videoHolder;

    @Override
    public void onLoaded() {
        try {
            // The holder and both of its listeners are created once, so onAdInit is reported only
            // on the first load.
            if (videoHolder == null) {
                videoHolder = new VideoHolder();
                videoHolder.bindAd(adBase);
                config.onAdInit(adBase);
            }
            videoHolder.loadVideo();
        } catch (Exception e) {
            config.onAdError(adBase, "AdColonyVideo loadAd error!", e);
        }
    }

    @Override
    public boolean isReady() {
        try {
            // An exception from the readiness check is reported and treated as not ready.
            return videoHolder != null && videoHolder.isReady();
        } catch (Exception e) {
            config.onAdError(adBase, "ready error!", e);
        }
        return false;
    }

    @Override
    public void setPage(String page) {
        try {
            if (videoHolder != null) {
                videoHolder.showVideo(page);
            }
        }catch (Exception e) {
            config.onAdError(adBase, "showVideo error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (videoHolder != null) {
                videoHolder.destroyVideo();
            }
        }catch (Exception e) {
            config.onAdError(adBase, "onDestroy error!", e);
        }
    }

    @Override
    public String getType() {
        return "adcolony";
    }

    /**
     * Holds the zone, the two listeners and the filled interstitial. Both listeners reach the
     * adapter's flags and config through getAdapter.
     */
    class VideoHolder {
        AdBase adBase;
        AdColonyInterstitial interstitial;
        AdColonyRewardListener rewardListener;
        AdColonyInterstitialListener interstitialListener;

        private String zoneId = "";
        public VideoHolder() {
            rewardListener = new RewardListener(this);
            interstitialListener = new VideoInterstitialListener(this);
        }

        // Lets the listeners reach the enclosing adapter.
        AdColonyVideo getAdapter() {
            return AdColonyVideo.this;
        }

        public void bindAd(AdBase base) {
            adBase = base;
            String[] apps = adBase.adId.split("_");
            // "v_9" gives zone "9"; any other shape leaves "" and the request is still sent.
            if (apps.length == 2) {
                zoneId = apps[1];
                if(!AdFlags.videoEnabled) {
                    AdColonyInitializer.initialize();
                }
            }
        }

        public void loadVideo() {
            config.onAdStartLoad(adBase);
            // The reward listener is registered on the SDK before each request, so it is in place
            // before the video can be shown.
            AdColony.setRewardListener(rewardListener);
            AdColony.requestInterstitial(zoneId, interstitialListener);
        }

        public boolean isReady() {
            // Ready needs a filled ad, the flag that is set on fill and cleared on close or
            // no-fill, and an ad the SDK has not expired.
            return interstitial != null && isShowing && !interstitial.isExpired();
        }

        public void showVideo(String page) {
            try {
                if (interstitial != null) {
                    adBase.page = page;
                    interstitial.show();
                } else {
                    // A show with no filled ad only logs; no error callback is sent.
                    Logger.logInfo("AdColonyVideo showVideo video is null");
                }
            } catch (Exception e) {
                config.onAdError(adBase, "showVideo error!", e);
            }
        }

        public void destroyVideo() {
            try {
                if (interstitial != null) {
                    isShowing = false;
                    interstitial.destroy();
                    interstitial = null;
                    isShowing = false;
                }
            } catch (Exception e) {
                config.onAdError(adBase, "destroyVideo error!", e);
            }
        }
    }

}

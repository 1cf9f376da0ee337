/*
 * Serves AdColony rewarded video through VideoAdapter, keeping one VideoHolder per activity in a
 * map keyed by the activity's hashCode. loadAd builds the holder for GdprManager.currentActivity
 * once, registers its RewardListener with AdColony and requests an interstitial. VideoListener
 * stores the result and sets the provider's loading and shown flags, while RewardListener reports
 * successful rewards. isAdReady and showAd use the current activity's holder, and
 * onActivityDestroyed destroys and removes the holder of the destroyed activity.
 */
package com.prirara.lib.ads.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyRewardListener;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyVideoProvider extends VideoAdapter {
    private static AdColonyVideoProvider instance = new AdColonyVideoProvider();

    private Map<Integer, VideoHolder> holders = new HashMap<>();

    private AdColonyVideoProvider() {

    }

    public static AdColonyVideoProvider getInstance() {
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
            // The holder and its onAdInit are created only on an activity's first load; later
            // loads reuse its original adData and zone.
            if (!holders.containsKey(id)) {
                VideoHolder holder = new VideoHolder();
                holder.setData(adData);
                holders.put(id, holder);

                adListener.onAdInit(adData,  adData.adId);
            }

            if (holders.containsKey(id)) {
                holders.get(id).load();
            }
        } catch (Exception e) {
            // Any failure, including a null currentActivity, is reported to adListener rather than
            // thrown.
            adListener.onAdError(adData,"AdColonyVideo loadAd error!", e);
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
    public void showAd(String page) {
        try {
            // page is set on the provider's adData before the lookup, so it is recorded even when
            // no holder exists. If adData is null, the assignment throws into the catch below.
            adData.page = page;
            int id = GdprManager.currentActivity.hashCode();
            if (holders.containsKey(id)) {
                holders.get(id).show(page);
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "showVideo error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        try {
            int id = activity.hashCode();
            // Destroys the finished interstitial and drops the entry, so the next load for this
            // key starts from a new holder.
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
     * Per-activity video state. Readiness needs the provider-wide shown flag and this holder's
     * interstitial.
     */
    class VideoHolder {
        final AdColonyVideoProvider outer = AdColonyVideoProvider.this;
        private String zoneId = "";
        AdColonyInterstitial interstitial;
        AdColonyInterstitialListener interstitialListener;
        AdColonyRewardListener rewardListener;
        AdData adData;

        public VideoHolder() {
            rewardListener = new RewardListener(this);
            interstitialListener = new VideoListener(this);
        }

        public void setData(AdData adData) {
            this.adData = adData;
            // "app_zone1" gives zoneId "zone1"; an adId without exactly two "_" parts leaves
            // zoneId as "".
            String[] adParts = adData.adId.split("_");
            if (adParts.length == 2) {
                zoneId = adParts[1];
                // Configures the SDK lazily, only when it has not been configured yet.
                if (!AdFlags.videoEnabled) {
                    AdColonyInitializer.init();
                }
            }
        }

        public void load() {
            adListener.onAdStartLoad(adData);
            // The reward listener is set again before every request, so the holder that loaded
            // most recently is the one registered with AdColony.
            AdColony.setRewardListener(rewardListener);
            AdColony.requestInterstitial(zoneId, interstitialListener);
        }

        public boolean isReady() {
            return shown && interstitial != null;
        }

        public void show(String page) {
            try {
                if (interstitial != null) {
                    // page is stored on the holder's adData before show, so the open, close and
                    // reward callbacks carry it.
                    adData.page = page;
                    interstitial.show();
                }
            } catch (Exception e) {
                adListener.onAdError(adData, "showVideo error!", e);
            }
        }

        public void destroy() {
            // destroy runs only on a filled interstitial, and any SDK exception is reported
            // instead of thrown.
            if (this.interstitial != null) {
                try {
                    this.interstitial.destroy();
                } catch (Exception e) {
                    adListener.onAdError(adData, "destroyVideo error!", e);
                }
            }
        }
    }
}

/*
 * Serves AdColony interstitials through the InterstitialAdapter contract. loadAd builds the holder
 * for GdprManager.currentActivity on first use and asks AdColony for an interstitial.
 * InterstitialListener then fills that holder and sets the provider's loading and shown flags.
 * isAdReady and showAd read the holder of whichever activity is current at call time, and
 * onActivityDestroyed tears down the holder of the activity passed in.
 */
package com.prirara.lib.ads.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one InterstitialHolder per activity, keyed by the activity's hashCode. Load, readiness,
 * show look up GdprManager.currentActivity; destroy uses the destroyed activity.
 */
public final class AdColonyInterstitialProvider extends InterstitialAdapter {
    private static AdColonyInterstitialProvider instance = new AdColonyInterstitialProvider();

    private Map<Integer, InterstitialHolder> holders = new HashMap<>();

    private AdColonyInterstitialProvider() {

    }

    public static AdColonyInterstitialProvider getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a call with non-null data is dropped while a load is in flight; a null-data call
        // still reaches super.loadAd.
        if (loading && (data != null)) {
            return;
        }
        super.loadAd(data);

        // checkAdId from the base adapter gates the rest: when it fails, no holder is created and
        // nothing is requested.
        if (!checkAdId()) {
            return;
        }

        try {
            int id = GdprManager.currentActivity.hashCode();
            // setData and onAdInit run only the first time for an activity. Later loads reuse the
            // holder with the adData and zone it captured then, until that activity is destroyed.
            if (!holders.containsKey(id)) {
                InterstitialHolder holder = new InterstitialHolder();
                holder.setData(adData);
                holders.put(id, holder);

                adListener.onAdInit(adData,  adData.adId);
            }

            // This always holds after the block above; the lookup and load run on every accepted
            // call.
            if (holders.containsKey(id)) {
                holders.get(id).load();
            }
        } catch (Exception e) {
            // Any exception here is reported to adListener instead of propagating, including the
            // NullPointerException from a null currentActivity.
            adListener.onAdError(adData,"AdColonyInterstitial loadAd error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        try {
            int id = GdprManager.currentActivity.hashCode();
            // When the current activity has no holder, nothing was loaded for it, so the result is
            // false.
            if (holders.containsKey(id)) {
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
            int id = GdprManager.currentActivity.hashCode();
            // When the current activity has no holder, showAd does nothing and reports nothing.
            if (holders.containsKey(id)) {
                holders.get(id).show(page);
            }
        } catch (Exception e) {
            adListener.onAdError(adData,"showInterstitial error!", e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        // Destroys and drops the holder keyed by the destroyed activity, so the next load there
        // builds a fresh one.
        int id = activity.hashCode();
        if (holders.containsKey(id)) {
            holders.get(id).destroy();
            holders.remove(id);
        }
    }

    @Override
    public String getPlacementName() {
        return "adcolony";
    }

    /**
     * Holds per-activity state. InterstitialListener writes interstitial on fill and reaches the
     * provider's flags and adListener through outer.
     */
    class InterstitialHolder {
        final AdColonyInterstitialProvider outer = AdColonyInterstitialProvider.this;
        private String zoneId = "";
        AdColonyInterstitial interstitial;
        AdColonyInterstitialListener listener;
        AdData adData;

        public InterstitialHolder() {
            listener = new InterstitialListener(this);
        }

        public void setData(AdData adData) {
            this.adData = adData;
            // adId must split into exactly two parts on "_", and the second part is the zone;
            // "app_zone1" gives "zone1". Any other part count leaves zoneId as "".
            String[] adParts = adData.adId.split("_");
            if (adParts.length == 2) {
                zoneId = adParts[1];
                // Configures the SDK lazily, only when it has not yet been configured.
                if (!AdFlags.videoEnabled) {
                    AdColonyInitializer.init();
                }
            }
        }

        public void load() {
            adListener.onAdStartLoad(adData);
            AdColony.requestInterstitial(zoneId, listener);
        }

        public boolean isReady() {
            // shown is provider-wide: it is set on any holder's fill and cleared on close or no
            // fill. This holder must also have its own filled interstitial.
            return shown && interstitial != null;
        }

        public void show(String page) {
            try {
                if (interstitial != null) {
                    adData.page = page;
                    // page is stored before show so the callbacks that InterstitialListener fires
                    // afterwards carry it.
                    interstitial.show();
                }
            } catch (Exception e) {
                adListener.onAdError(adData, "showInterstitial error!", e);
            }
        }

        public void destroy() {
            if (this.interstitial != null) {
                try {
                    this.interstitial.destroy();
                } catch (Exception e) {
                    adListener.onAdError(adData, "destroy error!", e);
                }
            }
        }
    }
}

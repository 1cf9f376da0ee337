/*
 * Singleton adapter that runs Appnext interstitials, with one holder per key taken from the
 * foreground activity or the application. loadAd builds the holder for the current key on first
 * use and asks it to load. isAdReady and showAd look up the same key and delegate to that holder,
 * and onActivityDestroyed destroys and drops the destroyed activity's holder. Each holder owns one
 * SDK Interstitial, whose events go through AppnextInterstitialCallback. That callback sets the
 * holder's loaded flag and clears the manager's loading flag. Failures are caught and reported
 * through adListener.onAdError.
 */
package com.prirara.lib.ads.appnext;

import android.app.Activity;
import android.text.TextUtils;

import com.appnext.ads.interstitial.Interstitial;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.appnext2.AppnextAdListener;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public final class InterstitialAdManager extends InterstitialAdapter {

    /**
     * Built eagerly when the class loads, and reachable only through getInstance because the
     * constructor is private; the callback reports this instance on load success.
     */
    private static InterstitialAdManager instance = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    // one holder per activity (or application) hash code
    private Map<Integer, InterstitialAdHolder> holders = new HashMap<>();

    private InterstitialAdManager() {
    }

    @Override
    public String getPlacementName() {
        return "appnext";
    }

    @Override
    public void loadAd(AdData adData) {
        // While a load is in flight, a repeat call with non-null data returns at once; a null
        // argument still goes on to the superclass call.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        // The check reads the stored this.adData after the superclass call, not the argument; a
        // missing object or an empty adId reports an error tagged with a fresh interstitial AdData
        // and stops.
        if (this.adData == null || TextUtils.isEmpty(this.adData.adId)) {
            adListener.onAdError(new AdData(getPlacementName(), "interstitial"), "id is null!", null);
            return;
        }

        try {
            // Key is the current activity's hash code, else the application's; with neither, -1 is
            // used as the key. The same rule is repeated in isAdReady and showAd, so all three find
            // the same holder; onActivityDestroyed keys on the activity being destroyed.
            int activityHashCode = -1;
            if (GdprManager.currentActivity != null) {
                activityHashCode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                activityHashCode = AppInitializer.application.hashCode();
            }

            // The holder is built, and onAdInit sent, only the first time a key is seen; later
            // calls for that key reuse the holder and only load again.
            if (!holders.containsKey(activityHashCode)) {
                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                interstitialAdHolder.initAd(this.adData);
                holders.put(activityHashCode, interstitialAdHolder);
                adListener.onAdInit(this.adData, this.adData.adId);
            }

            if (holders.containsKey(activityHashCode)) {
                InterstitialAdHolder interstitialAdHolder = holders.get(activityHashCode);
                // If initAd had caught an exception, interstitial is null, so load throws and the
                // catch below reports it.
                interstitialAdHolder.load();
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "loadAd error!", e);
        }

    }

    @Override
    public boolean isAdReady() {
        try {
            int activityHashCode = -1;

            if (GdprManager.currentActivity != null) {
                activityHashCode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                activityHashCode = AppInitializer.application.hashCode();
            }
            if (holders.containsKey(activityHashCode)) {
                InterstitialAdHolder interstitialAdHolder = holders.get(activityHashCode);
                // Readiness is the holder's loaded flag; with no holder for the current key, or on
                // an exception, the result is false.
                return interstitialAdHolder.isReady();
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "ready error!", e);
        }
        return false;
    }

    @Override
    public void showAd(String page) {
        try {
            int activityHashCode = -1;
            if (GdprManager.currentActivity != null) {
                activityHashCode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                activityHashCode = AppInitializer.application.hashCode();
            }
            if (holders.containsKey(activityHashCode)) {
                InterstitialAdHolder interstitialAdHolder = holders.get(activityHashCode);
                // With no holder for the current key, nothing is shown and nothing is reported.
                interstitialAdHolder.show(page);
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "showInterstitial error!", e);
        }
    }

    /**
     * The key comes from the activity passed in, or the application when that activity is null.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        try {
            int activityHashCode = -1;
            if (activity != null) {
                activityHashCode = activity.hashCode();
            } else if (AppInitializer.application != null) {
                activityHashCode = AppInitializer.application.hashCode();
            }
            if (holders.containsKey(activityHashCode)) {
                InterstitialAdHolder interstitialAdHolder = holders.get(activityHashCode);
                interstitialAdHolder.destroy();
                // Dropping the entry means a later loadAd under this key builds a new holder and
                // Interstitial.
                holders.remove(activityHashCode);
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "onDestroy error!", e);
        }
    }

    /**
     * Wraps one SDK Interstitial with its own AdData and loaded flag; as an inner class,
     * adListener here is the manager's.
     */
    class InterstitialAdHolder {

        private Interstitial interstitial;

        public void initAd(AdData adData) {
            // Runs only while no Interstitial exists, so a repeated call keeps the first SDK
            // object and its AdData.
            if (interstitial == null) {
                this.adData = adData;
                try {
                    interstitial = new Interstitial(AppInitializer.application, adData.adId);
                    // A single callback object receives all five registered events.
                    AppnextAdListener listener = createCallback();
                    interstitial.setOnAdLoadedCallback(listener);
                    interstitial.setOnAdOpenedCallback(listener);
                    interstitial.setOnAdClickedCallback(listener);
                    interstitial.setOnAdClosedCallback(listener);
                    interstitial.setOnAdErrorCallback(listener);
                } catch (Exception e) {
                    adListener.onAdError(adData, "initAd error!", e);
                }
            }
        }

        // enclosing manager, reached from the callback
        final InterstitialAdManager outer = InterstitialAdManager.this;
        AdData adData;
        boolean loaded;

        public void load() {
            // onAdStartLoad is reported before the request; the outcome arrives later through the
            // callback's adLoaded or adError.
            adListener.onAdStartLoad(this.adData);
            interstitial.loadAd();
        }

        public AppnextAdListener createCallback() {
            return new AppnextInterstitialCallback(this);
        }

        public boolean isReady() {
            return loaded;
        }

        public void show(String page) {
            try {
                // The page is recorded even when the ad is not ready and nothing is shown.
                this.adData.page = page;
                if (isReady()) {
                    interstitial.showAd();
                }
            } catch (Exception e) {
                adListener.onAdError(this.adData, "showInterstitial error!", e);
            }
        }

        public void destroy() {
            try {
                if (interstitial != null) {
                    interstitial.destroy();
                    // Clearing the reference makes a second destroy call a no-op.
                    interstitial = null;
                }
            } catch (Exception e) {
                adListener.onAdError(this.adData, "destroy error!", e);
            }
        }
    }
}

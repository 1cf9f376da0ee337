/*
 * Chooses and shows interstitial ads. Each entry point gets an AdSimpleData from AdStrategy, or
 * builds a fineadboost entry, and looks up its adapter in AdManager.interstitialAds. It then
 * replaces the data's name with the adapter's placement name and shows the ad, mostly through a
 * task posted to the main handler. showInterstitialDelayed splits a show into a startPos 1 call
 * that picks the ad and a startPos 2 call that posts it after a delay; pendingAd and deferred
 * carry state between the two. checkGapLimit reads lastShowTime.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.fineadboost.FineAdInterstitial;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.GdprManager;

public final class InterstitialManager extends BaseAdManager {
    private static class InstanceHolder {
        private static final InterstitialManager instance = new InterstitialManager();
    }

    public boolean interstitialReady;
    /**
     * Last ad chosen by a show request, shared between the startPos 1 and startPos 2 calls; a type
     * outside 0..2 leaves it as it was.
     */
    private AdSimpleData pendingAd;
    /**
     * When true, the next startPos 2 call with a pending ad returns without showing; every such
     * call clears it.
     */
    private boolean deferred;
    public long lastShowTime = 0;
    /**
     * InterstitialShowTask reads this when it runs, not when it is posted.
     */
    public InterstitialAdapter currentAdapter = null;

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return InterstitialManager.InstanceHolder.instance;
    }

    public void showInterstitial(String page, int type) {
        boolean isSwitchin = "switchin".equals(page);
        // The switchin page skips these checks; otherwise a call is held back only when both
        // checks block, and checkGapLimit runs only after a level block.
        if (!isSwitchin && checkLevelLimit("interstitial", page)) {
            if (checkGapLimit("interstitial", page)) {
                deferred = true;
                return;
            }
        }
        // A true result from AdsAgent.canShowAd ends the call before any ad is chosen.
        if (AdsAgent.canShowAd("interstitial", page)) {
            return;
        }

        AdSimpleData ad = null;
        // Types 0 and 1 differ only in the flag passed to getAdData; type 2 uses a fineadboost
        // entry when AppConfig has interstitials open for the page.
        switch (type) {
            case 0:
                ad = AdStrategy.getInstance().getAdData("interstitial", page, true);
                pendingAd = ad;
                break;
            case 1:
                ad = AdStrategy.getInstance().getAdData("interstitial", page, false);
                pendingAd = ad;
                break;
            case 2:
                if (AppConfig.getInstance().isAdOpen("interstitial", page)) {
                    ad = new AdSimpleData();
                    ad.type = "interstitial";
                    ad.name = "fineadboost";
                    ad.page = page;
                    pendingAd = ad;
                } else {
                    ad = AdStrategy.getInstance().getAdData("interstitial", page, false);
                    pendingAd = ad;
                }
                break;
            default:
                break;
        }

        if (pendingAd != null) {
            // The adapter is looked up under the ad's name before that name is replaced with the
            // adapter's placement name.
            currentAdapter = AdManager.interstitialAds.get(pendingAd.name);

            if (currentAdapter != null) {
                pendingAd.name = currentAdapter.getPlacementName();

                if (Logger.isDebug()) {
                    Logger.logDetail("InterstitialManager", "showInterstitial", pendingAd.name, pendingAd.type, null, "==>will show!");
                }
                try {
                    // A FineAdInterstitial adapter is shown on the calling thread; other adapters
                    // are shown through InterstitialShowTask on the main handler.
                    if (currentAdapter instanceof FineAdInterstitial) {
                        currentAdapter.showAd(page);
                    } else {
                        GdprManager.mainHandler.post(new InterstitialShowTask(this, page));
                    }
                } catch (Exception e) {
                    Logger.logError("showInterstitial e", e);
                }
            }
        }
    }

    /**
     * Same as showInterstitialDelayed with a fallback delay of 0 ms.
     */
    public void showWithGap(boolean isGap, int startPos, String page, int type) {
        showInterstitialDelayed(isGap, startPos, 0, page, type);
    }

    public void showInterstitialDelayed(boolean isGap, int startPos, int mills, String page, int type) {
        if (Logger.isDebug()) {
            Logger.logDetail("InterstitialManager", "showInterstitial", null, "interstitial", page, "intersitital isgap=" + isGap + ",startpos=" + startPos + ",page=" + page + ",type=" + type);
        }

        if (AdsAgent.canShowAd("interstitial", page)) {
            return;
        }
        int delayTime = 0;
        // Without a delayConfig, neither startPos branch runs and the call shows an earlier
        // pendingAd only if its adapter is ready.
        if (AdStrategy.getInstance().delayConfig != null) {
            if (startPos == 1) {
                // With isGap, a call is held back only when both checks block; without it, a level
                // block is enough.
                if (isGap) {
                    if (checkLevelLimit("interstitial", page) && checkGapLimit("interstitial", page)) {
                        deferred = true;
                        return;
                    }
                } else {
                    if (checkLevelLimit("interstitial", page)) {
                        deferred = true;
                        return;
                    }
                }
                AdSimpleData ad = null;
                switch (type) {
                    case 0:
                        ad = AdStrategy.getInstance().getAdData("interstitial", page, true);
                        pendingAd = ad;
                        break;
                    case 1:
                        ad = AdStrategy.getInstance().getAdData("interstitial", page, false);
                        pendingAd = ad;
                        break;
                    case 2:
                        if (AppConfig.getInstance().isAdOpen("interstitial", page)) {
                            ad = new AdSimpleData();
                            ad.type = "interstitial";
                            ad.name = "fineadboost";
                            ad.page = page;
                            pendingAd = ad;
                        } else {
                            ad = AdStrategy.getInstance().getAdData("interstitial", page, false);
                            pendingAd = ad;
                        }
                        break;
                    default:
                        break;
                }
                if (pendingAd != null) {
                    currentAdapter = AdManager.interstitialAds.get(pendingAd.name);

                    if (currentAdapter != null) {
                        pendingAd.name = currentAdapter.getPlacementName();
                    }

                    // If delayConfig rules out an immediate show, deferred is cleared and nothing
                    // is posted, which leaves the show to the next startPos 2 call and its delay.
                    if (!AdStrategy.getInstance().delayConfig.shouldShow(pendingAd.name)) {
                        deferred = false;
                        return;
                    }
                    // shown now, so the following startPos 2 call is skipped
                    deferred = true;
                }
            } else if (startPos == 2) {
                // The call does nothing when startPos 1 already showed or held back the ad, or
                // when no ad was chosen.
                if (pendingAd != null) {
                    if (deferred) {
                        deferred = false;
                        return;
                    }
                    deferred = false;
                    int time = AdStrategy.getInstance().delayConfig.getDelay(pendingAd.name);
                    // A value of -1 from getDelay falls back to the caller's mills; for example,
                    // -1 with mills 500 posts after 500 ms.
                    delayTime = time == -1 ? mills : time;
                }
            }
        }

        if (Logger.isDebug()) {
            Logger.logDetail("InterstitialManager", "showInterstitial", null, "interstitial", page, "interstitial page=" + page + ",delayMill=" + mills + ",delayTime=" + delayTime + ",startpos=" + startPos + ",type=" + type);
        }

        // Readiness is checked now, but ShowInterstitialTask runs after delayTime ms; a startPos
        // other than 1 or 2 reaches this point with delay 0 and uses any earlier pendingAd.
        if (pendingAd != null && currentAdapter != null && currentAdapter.isAdReady()) {
            if (Logger.isDebug()) {
                Logger.logDetail("InterstitialManager", "showInterstitial", pendingAd.name, pendingAd.type, page, "==>will show!");
            }
            GdprManager.mainHandler.postDelayed(new ShowInterstitialTask(this, page), (long) delayTime);
        }
    }


    public void allowShow(String pageName) {
        if (AdsAgent.canShowAd("interstitial", pageName)) {
            return;
        }
        // The call goes on unless both the level check and the gap check block, and it always asks
        // getAdData with true.
        if (!(checkLevelLimit("interstitial", pageName) && checkGapLimit("interstitial", pageName))) {
            AdSimpleData ad = AdStrategy.getInstance().getAdData("interstitial", pageName, true);
            if (ad != null) {
                currentAdapter = AdManager.interstitialAds.get(ad.name);
                if (currentAdapter != null) {
                    // When the adapter is a FineAdInterstitial and isGiftTemplate is false, the
                    // fineadboost gift is shown instead, if that instance exists, and nothing is
                    // posted.
                    if (currentAdapter instanceof FineAdInterstitial) {
                        if (!RuleMatcher.isGiftTemplate()) {
                            if (Logger.isDebug()) {
                                Logger.logDetail("InterstitialManager", "showInterstitialGift", ad.name, ad.type, pageName, "interstitial gift ctrl");
                            }
                            if (AdManager.fineAdBoostInstance != null) {
                                AdManager.fineAdBoostInstance.showGift("interstitial");
                            }
                            return;
                        }
                    }
                    if (currentAdapter != null) {
                        ad.name = currentAdapter.getPlacementName();
                        AdsAgent.callbackHolder.setCurrentAd(ad);
                        try {
                            GdprManager.mainHandler.post(new ShowInterstitialDelayTask(this, pageName));
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports readiness without showing: false when AdsAgent.canShowAd is true or on any
     * exception, and otherwise AdManager's hasInterstitial answer.
     */
    public boolean showAd(String pageName) {
        try {
            if (AdsAgent.canShowAd("interstitial", pageName)) {
                return false;
            } else {
                return AdManager.getInstance().hasInterstitial(pageName);
            }
        } catch (Exception e) {
            Logger.logError("hasInterstitial e", e);
            return false;
        }
    }

    /**
     * Passes the current activity to the adapter's onActivityDestroyed and clears currentAdapter,
     * so the next request looks the adapter up again.
     */
    public void reloadAd() {
        try {
            if (currentAdapter != null) {
                currentAdapter.onActivityDestroyed(GdprManager.currentActivity);
                currentAdapter = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

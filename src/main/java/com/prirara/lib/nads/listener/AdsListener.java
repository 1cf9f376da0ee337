/*
 * Turns ad lifecycle callbacks into debug log lines and tracked events. Each report method ignores
 * a null ad with a warning and logs details only in debug mode. Most then pass a fixed event name
 * to trackEvent, which forwards it to AdTracker only while "fine_data" is available. Load-stage
 * logs carry no page; display-stage logs include the ad's page.
 */
package com.prirara.lib.nads.listener;

import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.util.AdTracker;

public class AdsListener {

    /**
     * Tracked event names, in lifecycle order, are init, load, fetched or failed, show, click and
     * close.
     */
    public void reportInit(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdInit", adBase.name, adBase.type, null, "init ad, id==>" + adBase.adId);
        }
        trackEvent(adBase, "init");
    }

    public void reportLoadStart(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdStartLoad", adBase.name, adBase.type, null, "load ad, id = " + adBase.adId);
        }
        trackEvent(adBase, "load");
    }

    public void reportLoadSuccess(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdLoadSucceeded", adBase.name, adBase.type, null, "cache success!");
        }
        trackEvent(adBase, "fetched");
    }

    public void reportNoFill(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdNoFound", adBase.name, adBase.type, null, "no filled!");
        }
        trackEvent(adBase, "failed");
    }

    /**
     * An exception takes priority: it is logged and nothing is tracked, even when adBase is
     * present. Only a null exception with a non-null ad records "failed", the same name used for
     * no-fill.
     */
    public void reportError(AdBase adBase, String message, Exception exception) {
        if (exception != null) {
            Logger.logError(message, exception);
        } else if (adBase != null) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdsListener", "onAdError", adBase.name, adBase.type, null, "error:" + message);
            }
            trackEvent(adBase, "failed");
        } else {
            Logger.logWarn("ad is null!");
        }
    }

    public void reportShow(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdShow", adBase.name, adBase.type, adBase.page, "ad show!");
        }
        trackEvent(adBase, "show");
    }

    /**
     * Logs only and tracks no event, as do reportViewEnd and reportRewarded.
     */
    public void reportView(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdView", adBase.name, adBase.type, adBase.page, "ad view!");
        }
    }

    public void reportClick(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdClicked", adBase.name, adBase.type, adBase.page, "ad clicked!");
        }
        trackEvent(adBase, "click");
    }

    public void reportViewEnd(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdViewEnd", adBase.name, adBase.type, adBase.page, "view end!");
        }
    }

    public void reportClose(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onAdClosed", adBase.name, adBase.type, adBase.page, "ad closed!");
        }
        trackEvent(adBase, "close");
    }

    /**
     * VunglePlayListener calls this before reportClick and reportClose when a video completes.
     */
    public void reportRewarded(AdBase adBase) {
        if (adBase == null) {
            Logger.logWarn("ad is null!");
            return;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("AdsListener", "onRewarded", adBase.name, adBase.type, adBase.page, "ad rewarded!");
        }
    }

    // Events are only tracked when the "fine_data" switch is on
    private void trackEvent(AdBase adBase, String event) {
        if (AdSdkAvailability.isAdSdkAvailable("fine_data")) {
            AdTracker.trackAdEvent(adBase, event);
        }
    }

}

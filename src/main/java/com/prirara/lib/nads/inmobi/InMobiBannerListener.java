/*
 * Turns InMobi banner callbacks into adapter state and config notifications. Load success and
 * failure set the adapter's isShowing and isLoading flags and report to config; clicks and
 * displays are also reported. The remaining callbacks only clear isLoading or log in debug builds.
 */
package com.prirara.lib.nads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiBannerListener extends BannerAdEventListener {

    final InMobiBannerAdapter banner;

    InMobiBannerListener(InMobiBannerAdapter adapter) {
        banner = adapter;
    }

    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onAdLoadSucceeded");
        }
        // Setting isShowing is what lets the adapter's getView return the banner and isReady
        // report true.
        banner.isShowing = true;
        banner.isLoading = false;
        banner.config.notifyLoaded(banner.adBase);
    }

    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {

        banner.isShowing = false;
        banner.isLoading = false;
        // The status description is only logged; notifyLoadFailed receives no reason.
        final String error = InmobiInitializer.getStatusDescription(status);
        banner.config.notifyLoadFailed(banner.adBase);
        Logger.logErrorMessage("InMoBi banner onAdLoadFailed,error:" + error);
    }

    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        banner.config.notifyClicked(banner.adBase);
    }

    /**
     * isShowing is left as it is here, since getView already cleared it when the banner was handed
     * out.
     */
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onAdDisplayed");
        }
        banner.isLoading = false;
        banner.config.notifyShown(banner.adBase);
    }

    /**
     * A dismissal only clears the loading flag and sends nothing to config.
     */
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        banner.isLoading = false;

        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onAdDismissed");
        }
    }

    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onUserLeftApplication");
        }
       banner.isLoading = false;
    }

    public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onRewardsUnlocked");
        }
    }

    public void onRequestPayloadCreated(byte payload[]) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onRequestPayloadCreated");
        }
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi banner onRequestPayloadCreationFailed");
        }
    }

}

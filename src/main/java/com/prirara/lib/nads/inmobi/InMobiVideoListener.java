/*
 * Turns InMobi interstitial callbacks into changes to the adapter's shared flags and into config
 * callbacks. A successful load sets isShowing so the adapter reports ready. Load failure, display
 * failure, dismissal and leaving the app each clear both isShowing and isLoading. Display, click
 * and dismissal are forwarded to config with the adapter's adBase, while the remaining callbacks
 * only log in debug mode.
 */
package com.prirara.lib.nads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiVideoListener extends InterstitialAdEventListener {

    /**
     * Back-reference whose isShowing, isLoading, config and adBase fields this listener reads and
     * writes.
     */
    final InMobiVideoAdapter adapter;

    InMobiVideoListener(InMobiVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdLoadSucceeded");
        }
        // Marks the ad ready; InMobiVideoAdapter.isReady and setPage read this flag.
        adapter.isShowing = true;
        adapter.isLoading = false;
        adapter.config.onLoadSuccess(adapter.adBase);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        adapter.isShowing = false;
        adapter.isLoading = false;
        // Built only for the debug log below; config.onLoadFailed receives no reason.
        String error = InmobiInitializer.getStatusDescription(inMobiAdRequestStatus);
        adapter.config.onLoadFailed(adapter.adBase);
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdLoadFailed,error:" + error);
        }
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        // Clears isLoading without setting isShowing, so the ad is not reported ready until
        // onAdLoadSucceeded.
        adapter.isLoading = false;
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdReceived");
        }
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        adapter.config.onClicked(adapter.adBase);
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdWillDisplay");
        }
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdDisplayed");
        }
        adapter.config.onShown(adapter.adBase);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdDisplayFailed");
        }
        adapter.isLoading = false;
        // Resetting readiness here stops setPage from calling show again on the same failed ad.
        adapter.isShowing = false;
        adapter.config.onError(adapter.adBase, "InMoBiAdVideo,error:  on Ad  Show Failed!", null);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onAdDismissed");
        }
        adapter.isLoading = false;
        adapter.isShowing = false;
        // Both callbacks fire, onDismissed first and then onClosed.
        adapter.config.onDismissed(adapter.adBase);
        adapter.config.onClosed(adapter.adBase);

    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onUserLeftApplication");
        }
        // Leaving the application clears the flags but sends nothing to config.
        adapter.isLoading = false;
        adapter.isShowing = false;
    }

    @Override
    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onRewardsUnlocked");
        }

    }

    @Override
    public void onRequestPayloadCreated(byte[] bytes) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onRequestPayloadCreated");
        }
    }

    @Override
    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdVideo onRequestPayloadCreationFailed");
        }
    }
}

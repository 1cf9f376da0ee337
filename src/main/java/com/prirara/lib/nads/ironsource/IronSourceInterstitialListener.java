/*
 * Receives IronSource demand-only interstitial events and forwards them to the adapter that
 * requested the ad. Every callback follows one path. IronSourceManager.getAdData("interstitial",
 * id) turns the SDK instance id back into the placement AdBase, AdManager's cache returns the
 * adapter for that AdBase, and the event goes to that adapter's config. When no cached adapter is
 * found, the event is dropped. Load completion, load failure and show failure also clear
 * isLoading.
 */
package com.prirara.lib.nads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;

final class IronSourceInterstitialListener implements ISDemandOnlyInterstitialListener {

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // The type string is part of getAdData's lookup key, so it has to match the "interstitial"
        // that canShow uses. An empty instance id, or one with no registered placement, yields
        // null.
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // Cleared before reporting, so the adapter is already marked as not loading when
            // onAdLoadSucceeded runs.
            cachedAdapter.isLoading = false;
            cachedAdapter.config.onAdLoadSucceeded(data);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            cachedAdapter.isLoading = false;
            if (null != error) {
                // The SDK error becomes "code_message", e.g. code 7 with message "x" gives "7_x";
                // a null error gets a fixed text.
                cachedAdapter.config.onAdError(data, error.getErrorCode() + "_" + error.getErrorMessage(), null);
            } else {
                cachedAdapter.config.onAdError(data, "ironSource load error!", null);
            }
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // The opened event maps to onShowStart, while the show-succeeded callback below
            // reports onAdShow.
            cachedAdapter.config.onShowStart(data);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            cachedAdapter.config.onAdClosed(data);
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded(String instanceId) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            cachedAdapter.config.onAdShow(data);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // A failed show also clears isLoading before reporting the error, using the same
            // "code_message" format as a load failure.
            cachedAdapter.isLoading = false;
            if (null != error) {
                cachedAdapter.config.onAdError(data, error.getErrorCode() + "_" + error.getErrorMessage(), null);
            } else {
                cachedAdapter.config.onAdError(data, "ironSource interstitial show error!", null);
            }
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        AdBase data = IronSourceManager.getAdData("interstitial", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // Clicks are forwarded without touching isLoading.
            cachedAdapter.config.onAdClicked(data);
        }
    }
}

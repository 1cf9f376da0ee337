package com.prirara.lib.adboost.callback;

/**
 * Base ad callback. Loaded, error and click must be implemented; show and close default to doing
 * nothing.
 */
public abstract class AdCallback {
    /**
     * ad loaded
     */
    public abstract void onAdLoaded();

    /**
     * ad error
     * @param error
     */
    public abstract void onAdError(String error);

    /**
     * ad click
     */
    public abstract void onAdClicked();

    /**
     * ad shown
     */
    public void onAdShow() {
    }

    /**
     * ad closed
     */
    public void onAdClosed() {
    }
}

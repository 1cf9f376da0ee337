/*
 * Base callback that ignores load, error and click events, so subclasses only implement onExit and
 * onNo.
 */
package com.prirara.lib.adboost.callback;

public abstract class ExitCallback extends AdCallback {
    @Override
    public void onAdLoaded() {
    }

    /**
     * @param error
     */
    @Override
    public void onAdError(String error) {
    }

    @Override
    public void onAdClicked() {
    }

    public abstract void onExit();

    public abstract void onNo();
}

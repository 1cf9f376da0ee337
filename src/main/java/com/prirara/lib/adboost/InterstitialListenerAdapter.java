/*
 * Maps ExitAd events onto the ExitCallback that InterstitialManager currently holds. The listener
 * is read on each event, so a later setListener call redirects events that are still to come. A
 * shown event first runs the base ExitAdListener handling, and a null error is not reported.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.ExitAdListener;

class InterstitialListenerAdapter extends ExitAdListener {
    final InterstitialManager manager;
    
    InterstitialListenerAdapter(InterstitialManager outer) {
        super();
        this.manager = outer;
    }
    
    @Override
    public void onAdShown(Ad2 ad) {
        // The base class's shown handling runs before the listener is notified.
        super.onAdShown(ad);
        if (this.manager.listener != null) {
            this.manager.listener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdReady(Ad2 ad) {
        if (this.manager.listener != null) {
            this.manager.listener.onExit();
        }
    }
    
    @Override
    public void onAdClosed(Ad2 ad) {
        if (this.manager.listener != null) {
            this.manager.listener.onNo();
        }
    }
    
    @Override
    public void onAdLoaded(Ad2 ad) {
        if (this.manager.listener != null) {
            this.manager.listener.onAdClicked();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        // A null error produces no callback.
        if (this.manager.listener != null && error != null) {
            this.manager.listener.onAdError(error.getErrorMessage());
        }
    }
}

/*
 * Relays Ad2 events to an IconAdView and its adListener. A ready view replaces the icon's current
 * child and marks the icon ready, while a failure only notifies. Unlike the banner adapter, the
 * view is added without explicit layout params, and a failure leaves isReady unchanged.
 */
package com.prirara.lib.adboost;

import android.view.View;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class IconAdListenerAdapter extends AdListener2 {
    final IconAdView iconAdView;
    
    IconAdListenerAdapter(IconAdView iconAdView) {
        super();
        this.iconAdView = iconAdView;
    }
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(this.iconAdView.adListener != null) {
            this.iconAdView.adListener.onAdClicked();
        }
        return;
    }
    
    @Override
    public void onAdViewReady(Ad2 ad, View view) {
        this.iconAdView.removeAllViews();
        this.iconAdView.addView(view);
        this.iconAdView.isReady = true;
        if(this.iconAdView.adListener != null) {
            this.iconAdView.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        // A null error produces no callback.
        if(this.iconAdView.adListener != null && error != null) {
            this.iconAdView.adListener.onAdError(error.getErrorMessage());
        }
    }
}

/*
 * Relays Ad2 events to a NativeAdView: a ready view is appended to the native view, and each event
 * goes to its adListener when one is set.
 */
package com.prirara.lib.adboost;

import android.view.View;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class NativeAdListenerAdapter extends AdListener2 {
    final NativeAdView nativeAdView;
    
    NativeAdListenerAdapter(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(this.nativeAdView.adListener != null) {
            this.nativeAdView.adListener.onAdClicked();
        }
    }
    
    @Override
    public void onAdViewReady(Ad2 ad, View view) {
        // Earlier children are not removed, unlike in the banner and icon adapters, so each ready
        // event appends another child.
        this.nativeAdView.addView(view);
        if(this.nativeAdView.adListener != null) {
            this.nativeAdView.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        if(this.nativeAdView.adListener != null) {
            this.nativeAdView.adListener.onAdError(error.getErrorMessage());
        }
    }
}

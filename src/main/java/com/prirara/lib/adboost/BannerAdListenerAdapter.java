/*
 * Bridges Ad2 load events to a BannerAdView. It places the delivered view inside the banner, sized
 * through the banner's AdSize2, and relays each event to the banner's adListener when one is set.
 * isReady tracks whether the last load produced a view.
 */
package com.prirara.lib.adboost;

import android.view.View;
import android.view.ViewGroup;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class BannerAdListenerAdapter extends AdListener2 {
    final BannerAdView adView;
	
    BannerAdListenerAdapter(BannerAdView outer) {
        super();
        this.adView = outer;
    }
    
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(this.adView.adListener != null) {
            this.adView.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdViewReady(Ad2 ad, View view) {
        // The width may be -1 for the adaptive size, which the layout params read as match parent.
        int adWidth = this.adView.adSize.getWidth(adView.getContext());
        int adHeight = this.adView.adSize.getHeight(adView.getContext());
        adView.view = view;
        // Old children are cleared first, so repeated loads replace the ad view rather than
        // stacking views.
        adView.removeAllViews();
        adView.addView(adView.view, new ViewGroup.LayoutParams(adWidth, adHeight));
        // isReady is set before the listener is told, so a listener that checks readiness sees
        // true.
        adView.isReady = true;
        if(adView.adListener != null) {
            adView.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        adView.isReady = false;
        // A failure with a null error only resets isReady; no callback fires.
        if(adView.adListener != null && error != null) {
            adView.adListener.onAdError(error.getErrorMessage());
        }
    }
}

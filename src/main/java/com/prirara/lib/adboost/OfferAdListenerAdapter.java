/*
 * Relays Ad2 events from an OfferAd to its adListener when one is set. Dismissal destroys the
 * OfferAd before the close is reported, and a null error produces no error callback.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class OfferAdListenerAdapter extends AdListener2 {
    final OfferAd offerAd;
    OfferAdListenerAdapter(OfferAd offerAd) {
        super();
        this.offerAd = offerAd;
    }
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdClicked();
        }
    }
    
    @Override
    public void onAdShown(Ad2 ad) {
        if(this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        if(this.offerAd.adListener != null && error != null) {
            this.offerAd.adListener.onAdError(error.getErrorMessage());
        }
    }
    
    @Override
    public void onAdDismissed(Ad2 ad) {
        // Destroy runs before onAdClosed, so the listener is told only after the offer is
        // released.
        this.offerAd.destroy();
        if(this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdClosed();
        }
    }
}

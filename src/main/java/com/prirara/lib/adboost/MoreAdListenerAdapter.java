/*
 * Relays Ad2 events from a MoreAd to its adListener when one is set. On dismissal it destroys the
 * MoreAd before reporting the close.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class MoreAdListenerAdapter extends AdListener2 {
    final MoreAd moreAd;
    MoreAdListenerAdapter(MoreAd moreAd) {
        super();
        this.moreAd = moreAd;
    }
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(moreAd.adListener != null) {
            moreAd.adListener.onAdClicked();
        }
    }
    
    @Override
    public void onAdShown(Ad2 ad) {
        if(moreAd.adListener != null) {
            moreAd.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        if(moreAd.adListener != null && error != null) {
            // Unlike the other adapters, the error text here comes from toString rather than
            // getErrorMessage.
            moreAd.adListener.onAdError(error.toString());
        }
    }
    
    @Override
    public void onAdDismissed(Ad2 ad) {
        // Destroy runs before onAdClosed, so the listener is told only after the ad is released.
        moreAd.destroy();
        if(moreAd.adListener != null) {
            moreAd.adListener.onAdClosed();
        }
    }
}

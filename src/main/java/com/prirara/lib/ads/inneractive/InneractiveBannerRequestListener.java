/*
 * Turns Inneractive request results into adapter callbacks for the banner. Success clears the
 * loading flag; if the spot that answered is the adapter's current one, it sets shown and reports
 * the adapter as loaded. A reply from another spot, or a failed request, clears shown and reports
 * no fill, and a failure also asks the adapter to reload.
 */
package com.prirara.lib.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.prirara.lib.common.Logger;

class InneractiveBannerRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveBannerAd banner;
    InneractiveBannerRequestListener(InneractiveBannerAd banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        banner.loading = false;
        // A reply from a spot other than the current one, for instance after onActivityDestroyed
        // nulled the field, is treated as no fill.
        if (adSpot != banner.spot) {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveBanner", "createRequestListener", banner.adData.name, "banner", banner.adData.page, "inneractive Wrong Banner Spot: Received - " + adSpot + ", Actual - " + banner.spot);
            }
            banner.adListener.onAdNoFound(banner.adData);
            banner.shown = false;
            return;
        }
        banner.shown = true;
        banner.adListener.onAdLoadSucceeded(banner.adData, InneractiveBannerAd.getInstance());
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        banner.adListener.onAdNoFound(banner.adData);
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "createRequestListener", banner.adData.name, "banner", banner.adData.page, "inneractive Banner loadAd fail errorcode: " + errorCode);
        }
        banner.shown = false;
        banner.reloadAd();
    }
}

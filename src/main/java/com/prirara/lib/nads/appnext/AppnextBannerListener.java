/*
 * Receives Appnext API load results for an AppnextBannerAd and writes them back into it. A
 * non-empty list is stored and marks the banner ready, while a null or empty list or an error
 * marks it not ready. Every path clears isLoading and reports to the banner's config.
 */
package com.prirara.lib.nads.appnext;

import com.appnext.appnextsdk.API.AppnextAd;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.common.Logger;

import java.util.ArrayList;

class AppnextBannerListener implements AppnextApiListener {

    final AppnextBannerAd banner;

    AppnextBannerListener(AppnextBannerAd adSelf) {
        this.banner = adSelf;
    }

    @Override
    public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
        // A null or empty list is reported to config as "no fill" rather than as an error.
        if(appnextAds != null && appnextAds.size() > 0) {
            Logger.logInfo("annative banner size: "+appnextAds.size());
            banner.adList = appnextAds;
            banner.isShowing = true;
            banner.isLoading = false;
            banner.config.onLoaded(banner.adBase);
        }else{
            banner.isShowing = false;
            banner.isLoading = false;
            banner.config.onLoadFailed(banner.adBase, "no fill", null);
        }
    }

    @Override
    public void onError(String error) {
        banner.isShowing = false;
        banner.isLoading = false;
        banner.config.onLoadFailed(banner.adBase, error, null);
    }
}

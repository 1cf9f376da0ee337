/*
 * Receives Appnext API load results for AppnextNativeInterstitialAd. A non-empty list becomes its
 * adList and sets isShowing, while a null or empty list, reported as "no fill", or an error clears
 * isShowing. Every path clears isLoading and reports to the owner's config.
 */
package com.prirara.lib.nads.appnext;

import com.appnext.appnextsdk.API.AppnextAd;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.common.Logger;

import java.util.ArrayList;

class InterstitialAdListener2 implements AppnextApiListener {

    final AppnextNativeInterstitialAd owner;

    InterstitialAdListener2(AppnextNativeInterstitialAd adSelf) {
        this.owner = adSelf;
    }


    @Override
    public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
        if(appnextAds != null && appnextAds.size()>0) {
            Logger.logInfo("annative interstiti size: "+appnextAds.size());
            // adList and both flags are all set before config.onLoaded runs, so the owner is ready
            // when it is notified.
            owner.isShowing = true;
            owner.isLoading = false;
            owner.adList = appnextAds;
            owner.config.onLoaded(owner.adBase);
        }else{
            owner.isShowing = false;
            owner.isLoading = false;
            owner.config.onLoadFailed(owner.adBase, "no fill", null);
        }
    }

    @Override
    public void onError(String error) {
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onLoadFailed(owner.adBase, error, null);
    }
}

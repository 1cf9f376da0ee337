/*
 * Passes the UP rewarded video load result to the owning UpRewardVideoAd. Failure reports no fill
 * and an error, then asks for a reload, while success clears loading before reporting the loaded
 * ad.
 */
package com.prirara.lib.ads.upltv;

import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

class UpLoadCallback implements UPRewardVideoLoadCallback {

    final UpRewardVideoAd owner;

    UpLoadCallback(UpRewardVideoAd owner){
        this.owner = owner;
    }

    @Override
    public void onLoadFailed() {
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData,"UPRewardVideo Load Failed",null);
        owner.reloadAd();
    }

    @Override
    public void onLoadSuccessed() {
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData,UpRewardVideoAd.getInstance());
    }
}

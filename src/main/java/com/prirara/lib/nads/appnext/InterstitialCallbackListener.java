/*
 * Maps the callbacks of AppnextInterstitialAd's Interstitial onto that adapter's state and config.
 * A load sets isShowing, opening reports an impression, a click reports a click and the end of a
 * video reports that event. Closing or an error clears isShowing.
 */
package com.prirara.lib.nads.appnext;

import com.prirara.lib.ads.appnext2.AppnextAdListener;
import com.prirara.lib.common.Logger;

class InterstitialCallbackListener implements AppnextAdListener {

    final AppnextInterstitialAd owner;

    InterstitialCallbackListener(AppnextInterstitialAd adSelf) {
        owner = adSelf;
    }

    @Override
    public void adLoaded(String placementID) {
        owner.isShowing = true;
        owner.isLoading = false;
        owner.config.onLoaded(owner.adBase);
    }

    @Override
    public void adClicked() {
        // 用户点击了广告
        owner.config.onClick(owner.adBase);
    }

    @Override
    public void onAdClosed() { // 用户关闭广告
        // The interstitial is destroyed on close, and the next onLoaded creates a new one.
        owner.isShowing = false;
        try {
            if(owner.interstitial != null) {
                owner.interstitial.destroy();
            }
        }catch (Exception e){
            Logger.logError("destroy error", e);
        }
        // Reported even if destroy threw, since that failure is only logged.
        owner.config.onClose(owner.adBase);
    }

    @Override
    public void adOpened() {
        owner.config.onImpression(owner.adBase);
    }

    @Override
    public void adError(String error) {
        // 检测/处理错误
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onLoadFailed(owner.adBase, error, null);
    }

    @Override
    public void videoEnded() {
        owner.config.onVideoEnded(owner.adBase);
    }

}

/*
 * Forwards Audience Network rewarded video events to the adListener of the holder's owning
 * adapter. Every event except an error clears the adapter's loading flag. Completion reports the
 * end of viewing and then the reward. An error reports no-fill and the error code, then asks the
 * adapter to reload.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

class RewardedVideoListener2 implements RewardedVideoAdListener {

    final FacebookRewardedVideoAd.RewardedVideoHolder parent;

    RewardedVideoListener2(FacebookRewardedVideoAd.RewardedVideoHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onRewardedVideoCompleted() {
        //视频播放完成时回调
        parent.owner.loading = false;
        parent.owner.adListener.onAdViewEnd(parent.owner.adData);
        parent.owner.adListener.onRewarded(parent.owner.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        //广告展示回调
        parent.owner.loading = false;
        parent.owner.adListener.onAdShow(parent.owner.adData);
    }

    @Override
    public void onRewardedVideoClosed() {
        //视频关闭回调
        parent.owner.loading = false;
        parent.owner.adListener.onAdClosed(parent.owner.adData);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        //广告错误，adError是错误信息
        parent.owner.adListener.onAdNoFound(parent.owner.adData);
        // The error code is passed as text with a null exception; for example, 1001 becomes
        // "1001".
        parent.owner.adListener.onAdError(parent.owner.adData, String.valueOf(adError.getErrorCode()), null);
        parent.owner.reloadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        //广告加载成功回调
        parent.owner.loading = false;
        parent.owner.adListener.onAdLoadSucceeded(parent.owner.adData, FacebookRewardedVideoAd.getInstance());
    }

    @Override
    public void onAdClicked(Ad ad) {
        //广告点击时回调
        parent.owner.loading = false;
        parent.owner.adListener.onAdClicked(parent.owner.adData);
    }
}

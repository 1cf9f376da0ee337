/*
 * Relays one rewarded-video holder's SDK events to the manager's adListener and turns a finished
 * video into a reward. The videoEnded field is set by the video-end event and read at close, so
 * onRewarded fires only for a playback that reached its end. A close also starts the next load.
 * Errors report no fill and the error, then call reloadAd.
 */
package com.prirara.lib.ads.appnext;

import com.prirara.lib.ads.appnext2.AppnextAdListener;

class RewardedVideoCallback implements AppnextAdListener {


    final RewardedVideoManager.RewardedVideoHolder holder;
    boolean videoEnded;

    RewardedVideoCallback(RewardedVideoManager.RewardedVideoHolder holder) {
        this.holder = holder;
    }

    public void adLoaded(String placementID) {
        holder.outer.loading = false;
        holder.outer.adListener.onAdLoadSucceeded(holder.adData, RewardedVideoManager.getInstance());
    }


    public void adClicked() {
        holder.outer.adListener.onAdClicked(holder.adData);
    }

    public void onAdClosed() {
        // Starts the next load before reporting close and reward. The reward is sent only when
        // videoEnded fired.
        holder.load();
        holder.outer.adListener.onAdClosed(holder.adData);
        if (videoEnded) {
            holder.outer.adListener.onRewarded(holder.adData);
        }
        // The flag is reset so each later playback must reach its end again to earn a reward.
        videoEnded = false;
    }

    public void adOpened() {
        holder.outer.adListener.onAdShow(holder.adData);
    }

    public void adError(String error) {
        holder.outer.adListener.onAdNoFound(holder.adData);
        holder.outer.adListener.onAdError(holder.adData, error, null);
        holder.outer.reloadAd();
    }

    @Override
    public void videoEnded() {
        videoEnded = true;
        holder.outer.adListener.onAdViewEnd(holder.adData);
    }
}

/*
 * Maps Mintegral reward-video events onto MobvistaRewardVideo's isShowing and isLoading flags and
 * its config callbacks. A load success makes the adapter ready. Load failures go to onLoadFailed,
 * while show failures go to onError with the message. Closing may first report onRewarded, then
 * always reports onClosed and clears both flags.
 */
package com.prirara.lib.nads.adapter.mobvista;

import com.mintegral.msdk.out.RewardVideoListener;

class MobvistaRewardVideoListener implements RewardVideoListener {

    final MobvistaRewardVideo outer;

    MobvistaRewardVideoListener(MobvistaRewardVideo outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoLoadSuccess(String s) {
        outer.isShowing = true;
        outer.isLoading = false;
        outer.config.onLoaded(outer.adBase);
    }

    @Override
    public void onVideoLoadFail(String s) {
        outer.isShowing = false;
        outer.isLoading = false;
        // A load failure reports onLoadFailed without the SDK message, unlike onShowFail.
        outer.config.onLoadFailed(outer.adBase);
    }

    @Override
    public void onShowFail(String s) {
        outer.isLoading = false;
        outer.isShowing = false;
        outer.config.onError(outer.adBase, s, null);
    }

    @Override
    public void onAdShow() {
        outer.config.onShown(outer.adBase);
    }

    @Override
    public void onAdClose(boolean b, String s, float v) {
        // A reward needs a rewarded show (autoShow) and a video the SDK reports as fully watched.
        if (outer.autoShow && b) {
            outer.config.onRewarded(outer.adBase);
        }
        outer.config.onClosed(outer.adBase);
        outer.isLoading = false;
        outer.isShowing = false;
    }

    @Override
    public void onVideoAdClicked(String s) {
        outer.config.onClicked(outer.adBase);
    }
}

// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;

/** show() posts the impression, then completed (the reward) and closed, on the main looper. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void report(RewardedVideoAdListener l) {
        Loader.post(() -> l.onLoggingImpression(this));
        Loader.post(() -> {
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
    }
}

// Stand-in for the Mintegral SDK: only what the project uses.
// A load answers on the main looper: an empty unit id fails, any other fills. A show fires onAdShow
// and posts the close with the reward.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("empty unit id");
            } else {
                loaded = true;
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(String rewardId) {
        show(rewardId, null);
    }

    public void show(final String rewardId, String userId) {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClose(true, rewardId, 1f));
    }
}

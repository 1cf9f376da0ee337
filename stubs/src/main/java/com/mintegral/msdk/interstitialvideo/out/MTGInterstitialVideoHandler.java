// Stand-in for the Mintegral SDK: only what the project uses.
// A load answers on the main looper: an empty unit id fails, any other fills. A show fires onAdShow
// and posts the close.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListenr listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListenr listener) {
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

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClose(true));
    }
}

// Stand-in for the Mintegral SDK: only what the project uses.
// A preload answers on the main looper: an empty "unit_id" fails, any other fills. A show fires the
// show success and posts the close.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Object unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map<String, Object> params) {
        this.unitId = params.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || TextUtils.isEmpty(unitId.toString())) {
                listener.onInterstitialLoadFail("empty unit id");
            } else {
                loaded = true;
                listener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onInterstitialShowSuccess();
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialClosed());
    }
}

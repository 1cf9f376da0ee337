// Stand-in for the Tapjoy SDK: only what the project uses.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A content request answers on the main looper: an empty placement name fails, any other fills.
 * Showing fires content show and video start, then posts video completion and dismissal.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError(1, "empty placement name"));
            } else {
                ready = true;
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onContentShow(this);
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoListener != null) {
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}

// Stand-in for the InMobi SDK: only what the project uses.
// A load answers on the main looper: a placement id of 0 or less fails, any other fills an ad
// titled with that id. Its primary view reports the impression when attached and a click on a tap.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

public final class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);
        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);
        void onAdFullScreenDismissed(InMobiNative ad);
        void onAdFullScreenWillDisplay(InMobiNative ad);
        void onAdFullScreenDisplayed(InMobiNative ad);
        void onUserWillLeaveApplication(InMobiNative ad);
        void onAdImpressed(InMobiNative ad);
        void onAdClicked(InMobiNative ad);
        void onMediaPlaybackComplete(InMobiNative ad);
        void onAdStatusChanged(InMobiNative ad);
        void onUserSkippedMedia(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;
    private final NativeAdEventListener eventListener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        this.eventListener = null;
    }

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = null;
        this.eventListener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId <= 0) {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID);
                if (listener != null) listener.onAdLoadFailed(this, status); else eventListener.onAdLoadFailed(this, status);
            } else {
                loaded = true;
                if (listener != null) listener.onAdLoadSucceeded(this); else eventListener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public String getAdTitle() {
        return String.valueOf(placementId);
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView view = new TextView(context);
        view.setText(getAdTitle());
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdImpressed(InMobiNative.this); else eventListener.onAdImpressed(InMobiNative.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) listener.onAdClicked(this); else eventListener.onAdClicked(this);
    }
}

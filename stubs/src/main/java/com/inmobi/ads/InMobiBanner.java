// Stand-in for the InMobi SDK: only what the project uses.
// A load answers on the main looper: a placement id of 0 or less fails, any other fills the banner
// with a plain view. Displayed fires when the filled banner is attached, a tap counts as a click.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {

    public enum AnimationType { ANIMATION_OFF }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;
    private BannerAdEventListener eventListener;
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            Map<Object, Object> params = new HashMap<>();
            if (listener != null) {
                listener.onAdInteraction(this, params);
                listener.onUserLeftApplication(this);
            } else if (eventListener != null) {
                eventListener.onAdClicked(this, params);
                eventListener.onUserLeftApplication(this);
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setListener(BannerAdEventListener listener) {
        this.eventListener = listener;
    }

    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId <= 0) {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID);
                if (listener != null) listener.onAdLoadFailed(this, status);
                else if (eventListener != null) eventListener.onAdLoadFailed(this, status);
                return;
            }
            TextView adView = new TextView(getContext());
            adView.setText(String.valueOf(placementId));
            removeAllViews();
            addView(adView);
            loaded = true;
            if (listener != null) listener.onAdLoadSucceeded(this);
            else if (eventListener != null) eventListener.onAdLoadSucceeded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            return;
        }
        if (listener != null) listener.onAdDisplayed(this);
        else if (eventListener != null) eventListener.onAdDisplayed(this);
    }
}

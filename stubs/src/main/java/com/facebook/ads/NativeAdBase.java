// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Texts are built from the placement id; registering views logs the impression and makes them report clicks. */
public abstract class NativeAdBase implements Ad {
    final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private final List<View> registered = new ArrayList<View>();

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAdFromBid(placementId);
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public void loadAdFromBid(String source) {
        Loader.load(this, source, listener, () -> {
            loaded = true;
            if (listener != null) {
                listener.onMediaDownloaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdSocialContext() {
        return loaded ? placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("ad://" + placementId + "/icon") : null;
    }

    void register(View container, List<View> clickableViews) {
        unregisterView();
        registered.addAll(clickableViews != null && !clickableViews.isEmpty() ? clickableViews
                : java.util.Collections.singletonList(container));
        for (View v : registered) {
            v.setOnClickListener(x -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}

// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

/** Base of the native formats: holds the unit id and reports a click to the loader's listener. */
public abstract class NativeAd {
    final String adUnitId;
    private final AdListener adListener;

    NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    Image image(String name) {
        return new Image(Uri.parse("ad://" + Uri.encode(adUnitId) + "/" + name));
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public void destroy() {
    }

    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(Color.GRAY);
        }

        public Uri getUri() {
            return uri;
        }
    }
}

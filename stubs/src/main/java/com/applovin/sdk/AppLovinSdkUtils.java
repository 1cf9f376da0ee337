// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.sdk;

import android.net.Uri;
import android.widget.ImageView;

public class AppLovinSdkUtils {
    /** The stand-in's ads carry no fetchable images: the view only records which image it shows. */
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSize) {
        if (imageView != null) {
            imageView.setContentDescription(uri != null ? uri.toString() : null);
        }
    }
}

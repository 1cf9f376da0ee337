// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}

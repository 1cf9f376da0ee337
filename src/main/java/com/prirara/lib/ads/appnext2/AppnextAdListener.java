/*
 * Combines the Appnext SDK's click, close, error, load, open and video-end callbacks into one
 * interface, so one object can serve as all six listeners.
 */
package com.prirara.lib.ads.appnext2;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

public interface AppnextAdListener extends
        OnAdClicked,
        OnAdClosed,
        OnAdError,
        OnAdLoaded,
        OnAdOpened,
        OnVideoEnded {
}

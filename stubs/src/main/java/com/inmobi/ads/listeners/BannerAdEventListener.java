// Stand-in for the InMobi SDK: only what the project uses.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdLoadSucceeded(InMobiBanner banner) { }
    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) { }
    public void onAdDisplayed(InMobiBanner banner) { }
    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) { }
    public void onUserLeftApplication(InMobiBanner banner) { }
}

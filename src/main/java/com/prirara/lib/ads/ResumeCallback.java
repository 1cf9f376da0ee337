/*
 * LifecycleHelper listener installed by AdsAgent.onResume. On each change it sets
 * resumeShowPending to true exactly when InterstitialManager reports no interstitial ready, and
 * the next onResume reads that flag.
 */
package com.prirara.lib.ads;

import com.prirara.lib.ads.manager.InterstitialManager;

final class ResumeCallback implements LifecycleHelper.LifecycleListener {
    @Override
    public void onChanged() {
        AdsAgent.resumeShowPending = !InterstitialManager.getInstance().interstitialReady;
    }
}

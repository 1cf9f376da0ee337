/*
 * UI-thread task posted by AdsAgent.hideInterstitial; it calls InterstitialManager.reloadAd and
 * logs any exception.
 */
package com.prirara.lib.ads;

import com.prirara.lib.ads.manager.InterstitialManager;
import com.prirara.lib.common.Logger;

final class HideInterstitialTask implements Runnable {
    @Override
    public void run() {
        try {
            InterstitialManager.getInstance().reloadAd();
        } catch (Exception e) {
            Logger.logError("AdsAgent hideInterstitial error", e);
        }
    }
}

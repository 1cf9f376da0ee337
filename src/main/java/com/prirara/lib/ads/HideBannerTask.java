/*
 * UI-thread task posted by AdsAgent.hideBanner; it hides the BannerManager banner and logs any
 * exception.
 */
package com.prirara.lib.ads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.manager.BannerManager;

final class HideBannerTask implements Runnable {
    @Override
    public void run() {
        try {
            BannerManager.getInstance().hideBanner();
        } catch (Exception e) {
            Logger.logError("AdsAgent hideBanner error", e);
        }
    }
}

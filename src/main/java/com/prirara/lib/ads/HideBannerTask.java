package com.prirara.lib.ads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.gift.AdLoadController;

/**
 * Hides the banner on the UI thread. Errors are logged inside the task.
 */
final class HideBannerTask implements Runnable {
    @Override
    public void run() {
        try {
            AdLoadController.getInstance().hideBanner();
        } catch (Exception e) {
            Logger.logError("AdsAgent hideBanner error", e);
        }
    }
}

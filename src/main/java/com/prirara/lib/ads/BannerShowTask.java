/*
 * UI-thread task posted by AdsAgent.showBanner. It asks BannerManager to show a banner with the
 * stored gravity and logs any exception instead of letting it reach the UI thread.
 */
package com.prirara.lib.ads;

import android.app.Activity;

import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.manager.BannerManager;

final class BannerShowTask implements Runnable {
    final Activity activity;
    final int gravity;

    BannerShowTask(Activity activity, int gravity) {
        this.activity = activity;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        try {
            BannerManager.getInstance().showBanner(activity, gravity);
        } catch (Exception e) {
            Logger.logError("AdsAgent showBanner error", e);
        }
    }
}

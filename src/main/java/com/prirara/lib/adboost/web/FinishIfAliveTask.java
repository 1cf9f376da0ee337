/*
 * Runnable that closes the owner page only while its activity exists and is not already finishing;
 * any exception is logged.
 */
package com.prirara.lib.adboost.web;

import com.prirara.lib.common.Logger;

class FinishIfAliveTask implements Runnable {
    final InterstitialPage owner;

    FinishIfAliveTask(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void run() {
        try {
            if (owner.activity != null && !owner.activity.isFinishing()) {
                owner.closeActivity();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

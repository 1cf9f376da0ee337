/*
 * Runnable that clears the manager's nativeShowing flag before asking NativeManager to destroy the
 * native ad, so the flag is false even if destroy throws and the error is only logged.
 */
package com.prirara.lib.nads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.gift.NativeManager;

class HideNativeTask implements Runnable {
    final AdManager manager;
    HideNativeTask(AdManager manager) { this.manager = manager; }
    @Override
    public void run() {
        try {
            manager.nativeShowing = false;
            NativeManager.getInstance().destroyNative();
        } catch (Exception e) {
            Logger.logError("AdsAgent hideNative error", e);
        }
    }
}

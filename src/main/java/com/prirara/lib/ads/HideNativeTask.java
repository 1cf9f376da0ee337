/*
 * UI-thread task posted by AdsAgent.hideNative; it calls NativeManager.removeNative and logs any
 * exception.
 */
package com.prirara.lib.ads;

import com.prirara.lib.ads.manager.NativeManager;
import com.prirara.lib.common.Logger;

final class HideNativeTask implements Runnable {
    @Override
    public void run() {
        try {
            NativeManager.getInstance().removeNative();
        } catch (Exception e) {
            Logger.logError("AdsAgent hideNative error", e);
        }
    }
}

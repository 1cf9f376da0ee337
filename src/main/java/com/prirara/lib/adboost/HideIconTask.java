/*
 * Runnable that SelfAgent.hideIcon posts to the UI thread; it hides the icon through IconManager
 * and logs any exception instead of rethrowing it.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.common.Logger;

final class HideIconTask implements Runnable {
    HideIconTask() {
        super();
    }
    
    @Override
    public void run() {
        try {
            IconManager.getInstance().hideIcon();
        } catch(Exception e) {
            Logger.logError("hideIcon error", e);
        }
    }
}

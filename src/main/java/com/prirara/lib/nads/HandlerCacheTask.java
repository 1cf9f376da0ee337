/*
 * Runnable that calls the manager's cacheAds for its ad type and logs type and tag in debug
 * builds; any exception is logged and never reaches whoever runs the task.
 */
package com.prirara.lib.nads;

import com.prirara.lib.common.Logger;

class HandlerCacheTask implements Runnable {
    final AdManager manager;
    final String type;
    final String tag;
    HandlerCacheTask(AdManager manager, String type, String tag) {
        this.manager = manager;
        this.type = type;
        this.tag = tag;
    }
    @Override
    public void run() {
        try {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + type+ "_tag: " + tag);
            }
            manager.cacheAds(type);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

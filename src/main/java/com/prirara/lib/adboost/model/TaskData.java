/*
 * Extends an ad record with reward-task state: whether the install event was sent and whether the
 * task is finished. A follow task finishes once its duration in seconds has passed since
 * taskStartTime. An install task finishes when its package is installed, or listed in
 * PluginConfig.blockedKeys, within 30 days of the start.
 */
package com.prirara.lib.adboost.model;

import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.PluginConfig;

import java.io.Serializable;

public class TaskData extends SelfAdData  implements Serializable {
	
	public boolean event = false;
    public boolean result;
    /**
     * This field hides SelfAdData.adtype, so code holding a TaskData reference reads and writes
     * this field, not the inherited one.
     */
    public String adtype;
    
    public void checkEvent() {
    	if ("install".equals(tasktype)) {
			long timeout = System.currentTimeMillis() / 1000l - taskStartTime;
			// 30 days in seconds is 2,592,000. Older install tasks are no longer checked.
			if (timeout <= 30 * 24 * 60 * 60) {
				boolean hasInstalled = DeviceUtil.isAppInstalled(pkgname);
				if (hasInstalled || PluginConfig.blockedKeys.contains(pkgname)) {
					try {
						Logger.logAd("adboost", adtype, page, "install==>" + pkgname);
						if (!event) {
							AdTracker.trackEvent(adtype, page, "install", this);
							event = true;
						}
					} catch (Exception ex) {
						Logger.logError(ex);
					} 
				}
			}
		}
    }
    
    public boolean hasTaskResult() {
    	// Returns true only on the call that finishes the task; later calls return false because
    	// result is already set.
    	if (result) return false;
    	long timeout = System.currentTimeMillis() / 1000l;
    	if ("follow".equals(tasktype)) {
    		timeout -= taskStartTime;
    		// For example, with a start of 1000 and a duration of 60, this is true from second
    		// 1060 on; a duration of 0 finishes on the first check.
    		if (timeout >= duration) {
				result = true;
    			return true;
    		}
    	}
    	else if ("install".equals(tasktype)) {
    		timeout = timeout - taskStartTime;
			if (timeout <= 30 * 24 * 60 * 60) {
				boolean hasInstalled = DeviceUtil.isAppInstalled(pkgname);
				if (hasInstalled || PluginConfig.blockedKeys.contains(pkgname)) {
					try {
						Logger.logAd("adboost", adtype, page, "install==>" + pkgname);
						if (!event) {
							AdTracker.trackEvent(adtype, page, "install", this);
							event = true;
						}
						// If tracking throws, result stays false and the method returns false, so
						// the install is checked again on the next call.
						result = true;
						return true;
					} catch (Exception ex) {
						Logger.logError(ex);
					} 
				}
			}
    	}
		return result;
    }
    
}

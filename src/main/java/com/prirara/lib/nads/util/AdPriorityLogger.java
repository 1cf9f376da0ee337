/*
 * Writes a debug line with an ad's priority, score and impression counts. It falls back to a
 * shorter line when those fields cannot be read.
 */
package com.prirara.lib.nads.util;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.model.AdItem;

/**
 * 广告优先级日志
 * 
 */
public class AdPriorityLogger {

	public static void logAdDetails(String identifier, AdBase adBase) {
		try {
			// The cast runs even with debug logging off. A non-AdItem, or a null
			// current_impressions, lands in the catch, which logs only name, type and adId.
			AdItem adItem = (AdItem) adBase;
			if (Logger.isDebug()) {
				Logger.logInfo(identifier + adItem.name + "_" + adItem.type + "_" + adItem.adId + " -priority: " + adItem.current_priority + " -score: " + adItem.score + "_max_impressions: " + adItem.current_impressions.max_impressions + "_had_impressions: " + adItem.current_impressions.had_impressions);
			}
		} catch (Exception e) {
			if (Logger.isDebug()) {
				Logger.logInfo(identifier + adBase.name + "_" + adBase.type + "_" + adBase.adId);
			}
		}
	}
}

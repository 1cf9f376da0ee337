/*
 * Saves and restores an ad item's had_impressions count in AppInitializer.prefs, under a per-day
 * key. Both methods do nothing while prefs is null.
 */
package com.prirara.lib.nads.util;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.AppInitializer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于处理广告展示次数相关的存储和加载
 * 
 */
public class ImpressionsUtil {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	public static void saveImpressions(AdItem adItem) {
		if(AppInitializer.prefs!=null){
			String key = buildImpressionKey(adItem);
			AppInitializer.prefs.putInt(key, adItem.current_impressions.had_impressions);
			if (Logger.isDebug()) {
				Logger.logInfo("NGAds_AdImpressionsUtil_save_" + key + "___" + adItem.current_impressions.had_impressions);
			}
		}
	}
	
	public static void loadImpressions(AdItem adItem) {
		if(AppInitializer.prefs!=null){
			String key = buildImpressionKey(adItem);
			// A missing key reads as 0, so the first load on a new day starts the count from zero.
			adItem.current_impressions.had_impressions = AppInitializer.prefs.getInt(key, 0);
			if (Logger.isDebug()) {
				Logger.logInfo("NGAds_AdImpressionsUtil_setHadImpressions_" + key + "____" + adItem.current_impressions.had_impressions);
			}
		}
	}

	private static String buildImpressionKey(AdItem adItem) {
		// The key ends with today's yyyyMMdd date in the default time zone. Each combination of
		// type, name, adId and day therefore keeps its own counter.
		return adItem.type + "_" + adItem.name + "_" + adItem.adId + "_" + dateFormat.format(new Date());
	}
}

/*
 * Decides whether a loaded ad is still usable. It compares the ad's age in seconds with a per-type
 * timeout from AdConfig2.adTimeouts, then defers to the adapter's own readiness. getTimeoutSeconds
 * is the shared source of the limit for isAdEffective and isAdLoadedTimeOut. It falls back to the
 * "default" entry and then to 3600 seconds.
 */
package com.prirara.lib.nads.config;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;

/**
 * 检测广告是否有效和是否超时
 * 广告load到当前时间超过adTimeout则认为是无效的
 * 
 */
public class AdTimeOutHelper {
	private static class Holder {
		private static final AdTimeOutHelper INSTANCE = new AdTimeOutHelper();
	}

	private AdTimeOutHelper() {
	}

	public static AdTimeOutHelper getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 判断广告是否有效
	 */
	public boolean isAdEffective(AdBase adItem, AdAdapter adAdapter, String tha) {
		if (adAdapter == null || adItem == null) {
			if (Logger.isDebug()) {
				Logger.logInfo("NGAds_AdTimeOutHelper_isAdEffective " + tha + " Ad is invalid because object is null");
			}
			return false;
		}

		// The age stays 0 when adLoadedTime is unset, and the timeout is always positive, so such
		// an item never fails the age check.
		long intervals = 0;
		if (adItem.adLoadedTime != 0) {
			intervals = (System.currentTimeMillis() - adItem.adLoadedTime) / 1000;
		}
		// Items named "ironsrc" are treated as freshly loaded, so only canShow decides for them.
		if ("ironsrc".equals(adItem.name)) {
			intervals = 0;
		}
		int adTimeOut = getTimeoutSeconds(adAdapter.getType());
		boolean isReady = adAdapter.canShow(adItem.adId);
		// 1.是否有效
		if (!"fineadboost".equals(adAdapter.getType()) && intervals >= adTimeOut) {
			if (Logger.isDebug()) {
				Logger.logDetail("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getType() + "_" + adItem.adId, tha, null,
						" is invalid because ad is timeout! intervals = " + intervals + " and ad_timeout = " + adTimeOut);
			}
			return false;
		}
		// 非超时无效广告日志说明
		if (!"fineadboost".equals(adAdapter.getType())) {
			if (Logger.isDebug()) {
				Logger.logDetail("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getType() + "_" + adItem.adId, tha, null,
						" intervals = " + intervals + " and ad_timeout = " + adTimeOut + " isReady: " + isReady);
			}
		}
		// 2.SDK自身状态是否准备好
		return isReady;
	}

	public int getTimeoutSeconds(String adType) {
		String timeoutsText = AdConfig2.getInstance().adTimeouts.containsKey(adType) ? AdConfig2.getInstance().adTimeouts.get(adType) : AdConfig2.getInstance().adTimeouts.get("default");
		int timeOut = 3600;// 超时时间默认1小时
		// Non-numeric text raises NumberFormatException and leaves 3600. So does null, when
		// neither the type nor "default" has an entry. Zero or negative values also keep 3600.
		try {
			int timeoutSeconds = Integer.parseInt(timeoutsText);
			if (timeoutSeconds > 0) {
				timeOut = timeoutSeconds;
			}
		} catch (NumberFormatException e) {
		}
		return timeOut;
	}

	/**
	 * 判断广告是否超时
	 * 广告加载时间小于等于0时无法校验是否超时，isAdLoadedTimeOut返回false
	 * @param type 广告类型
	 * @param adLoadedTime 广告加载时间
	 * @return 广告是否加载超时
	 */
	public boolean isAdLoadedTimeOut(String type, long adLoadedTime) {
		int adTimeOutConfig = getTimeoutSeconds(type);
		if (adLoadedTime <= 0) {
			if (Logger.isDebug()) {
				Logger.logInfo("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + type + "_adLoadedTime<= 0_return: false");
			}
			return false;
		}
		long intervals = (System.currentTimeMillis() - adLoadedTime) / 1000;
		boolean isAdLoadedTimeOut = intervals > adTimeOutConfig;
		if (Logger.isDebug()) {
			Logger.logInfo("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + type + "_adTimeOutConfig: " + adTimeOutConfig + "_intervals: " + intervals + "_return:" + isAdLoadedTimeOut);
		}
		return isAdLoadedTimeOut;
	}
}

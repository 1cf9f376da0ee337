/*
 * Blocks showing an ad in listed countries. AdConfig2 filters closeShowRules by type and placement
 * into a list of values, and the country passes only if it is absent from that list.
 */
package com.prirara.lib.nads.config;

import java.util.ArrayList;

/**
 * 处理AdConfig2中closeShowRules的屏蔽校验逻辑
 * 
 */
public class ListExclusionChecker {

	private static class Holder {
		private static final ListExclusionChecker INSTANCE = new ListExclusionChecker();
	}

	private ListExclusionChecker() {
	}

	public static ListExclusionChecker getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 检查当前国家是否未被屏蔽展示广告
	 * 
	 * @param type 广告类型
	 * @param tha 广告位
	 * @param country 当前国家
	 * @return true表示允许展示，false表示被屏蔽
	 */
	public boolean isNotListed(String type, String tha, String country) {
		ArrayList<String> localesList = AdConfig2.getInstance().filterValuesByCondition(AdConfig2.getInstance().closeShowRules, type, tha);
		// When no rule values apply to this type and placement, no country is excluded.
		if (localesList == null || localesList.isEmpty()) {
			return true;
		}
		return !localesList.contains(country);
	}
}

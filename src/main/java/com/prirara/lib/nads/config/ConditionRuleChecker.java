/*
 * Decides whether an ad type may show while other types are on screen. It uses the hash-keyed
 * showingAdapters of AdManager and the closeMutexRules in AdConfig2. By default a banner is held
 * back while an interstitial or native shows, and a native while an interstitial shows. A matching
 * close rule lifts that hold.
 */
package com.prirara.lib.nads.config;

import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.model.AdRule;

/**
 * 处理AdConfig2中closeMutexRules的校验逻辑
 * 
 */
public class ConditionRuleChecker {
	private static class Holder {
		private static final ConditionRuleChecker INSTANCE = new ConditionRuleChecker();
	}

	private ConditionRuleChecker() {
	}

	public static ConditionRuleChecker getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 校验广告是否允许显示
	 * 
	 * @param type 广告类型
	 * @param tha 广告位
	 * @return true表示允许显示，false表示被规则阻止
	 */
	public boolean isAllowedForPlacement(String type, String tha) {
		if (AdManager.getInstance().showingAdapters == null || AdManager.getInstance().showingAdapters.size() == 0) {
			return true;
		}
		if ("banner".equals(type)) { // banner互斥interstitial
			// Interstitial is checked first, so with both interstitial and native showing only the
			// "banner:interstitial" rule is consulted.
			if (AdManager.getInstance().showingAdapters.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {
				return matchesRule("banner:interstitial", type, tha);
			} else if (AdManager.getInstance().showingAdapters.indexOfKey(AdType.TYPE_NATIVE_HASH) > -1) {// banner互斥native
				return matchesRule("banner:native", type, tha);
			}
		}

		if ("native".equals(type) && AdManager.getInstance().showingAdapters.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {// native互斥interstitial
			return matchesRule("native:interstitial", type, tha);
		}
		return true;
	}

	/**
	 * Returns true when some rule's value equals the given pair and its expression matches type
	 * and tha. With no rules configured it returns false, which keeps the block.
	 */
	public boolean matchesRule(String value, String type, String tha) {
		if (AdConfig2.getInstance().closeMutexRules == null || AdConfig2.getInstance().closeMutexRules.size() == 0) {
			return false;
		}
		int size = AdConfig2.getInstance().closeMutexRules.size();
		for (int i = 0; i < size; ++i) {
			AdRule rule = AdConfig2.getInstance().closeMutexRules.get(i);
			if (value.equals(rule.value)) {
				if (RuleMatcher.matchesRuleSet(rule.expression, type, tha, null)) {
					return true;
				}
			}
		}
		return false;
	}
}

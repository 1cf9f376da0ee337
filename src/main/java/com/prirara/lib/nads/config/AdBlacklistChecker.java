/*
 * Decides whether an ad name may be initialized by checking it against the closeInitNames list of
 * the AdConfig2 singleton; a null or empty list lets every name through.
 */
package com.prirara.lib.nads.config;

/**
 * 处理AdConfig2中closeInitNames的校验逻辑
 * 
 */
public class AdBlacklistChecker {

	private static class Holder {
		private static final AdBlacklistChecker INSTANCE = new AdBlacklistChecker();
	}

	private AdBlacklistChecker() {
	}

	public static AdBlacklistChecker getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 检查广告名称是否在黑名单中
	 * 
	 * @param type 广告类型
	 * @param name 广告名称
	 * @return true表示允许初始化/加载，false表示被屏蔽
	 */
	public boolean isNotBlocked(String type, String name) {
		if (AdConfig2.getInstance().closeInitNames == null || AdConfig2.getInstance().closeInitNames.isEmpty()) {
			return true;
		}
		// Only the name is matched, and the type argument plays no part.
		return !AdConfig2.getInstance().closeInitNames.contains(name);
	}
}

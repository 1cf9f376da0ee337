/*
 * Blocks ad loading by name, by placement, or by their combination, using
 * AdConfig2.closeLoadNames. A null or empty list allows everything.
 */
package com.prirara.lib.nads.config;

/**
 * 处理AdConfig2中closeLoadNames的校验逻辑
 * 
 */
public class PairBlacklistChecker {

	private static class Holder {
		private static final PairBlacklistChecker INSTANCE = new PairBlacklistChecker();
	}

	private PairBlacklistChecker() {
	}

	public static PairBlacklistChecker getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 检查广告组合是否在黑名单中
	 * 
	 * @param type 广告类型
	 * @param name 广告名称
	 * @param tha 广告位
	 * @return true表示允许加载广告，false表示禁止加载广告
	 */
	public boolean isNotBlocked(String type, String name, String tha) {
		if (AdConfig2.getInstance().closeLoadNames != null && !AdConfig2.getInstance().closeLoadNames.isEmpty()) {
			// For example, name "a1" with placement "main" is blocked if the list holds "a1_main",
			// "a1" or "main"; any one entry is enough.
			String key = name + "_" + tha;
			return !AdConfig2.getInstance().closeLoadNames.contains(key) && !AdConfig2.getInstance().closeLoadNames.contains(name) && !AdConfig2.getInstance().closeLoadNames.contains(tha);
		}
		return true;
	}
}

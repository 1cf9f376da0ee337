package com.prirara.lib.adboost.model;

import com.prirara.lib.plugin.RuleConfig;

/**
 * ad 加权
 */
class  AdTypeRule extends RuleConfig{
	// 广告类型
	public String adType;
}

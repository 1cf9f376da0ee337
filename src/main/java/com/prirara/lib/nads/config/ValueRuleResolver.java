/*
 * Picks an integer for an ad type from an ordered condition-value list. It returns the value of
 * the first entry whose condition RuleMatcher matches the type.
 */
package com.prirara.lib.nads.config;

import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.model.ConditionValue;

import java.util.List;

/**
 * 按条件列表取值
 * 
 */
public class ValueRuleResolver {
	private static class Holder {
		private static final ValueRuleResolver INSTANCE = new ValueRuleResolver();
	}

	private ValueRuleResolver() {
	}

	public static ValueRuleResolver getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 根据条件和规则列表，解析并返回匹配的结果
	 * 
	 * @param type 广告类型
	 * @param conditionValueList 条件-值列表
	 * @return 匹配的结果，未找到则默认1
	 */
	public int resolveValue(String type, List<ConditionValue> conditionValueList) {
		// 1 is the fallback for a null or empty list and when no condition matches, so a
		// configured value of 1 looks the same as no match.
		if (conditionValueList == null || conditionValueList.size() == 0) return 1;
		int size = conditionValueList.size();
		for (int i = 0; i < size; ++i) {
			ConditionValue cv = conditionValueList.get(i);
			if (RuleMatcher.matchesAdType(cv.condition, type)) {
				return cv.value;
			}
		}
		return 1;
	}
}

/*
 * RuleConfig carrying four strings: a rule name, value, detail and extra.
 */
package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

public class AdRuleItem extends RuleConfig {
    public String ruleName;
    public String ruleValue;
    public String ruleDetail;
    public String ruleExtra;
}

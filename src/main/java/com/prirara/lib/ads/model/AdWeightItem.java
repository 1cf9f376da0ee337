/*
 * RuleConfig bound to one ad type; AppConfig.parseAdWeights makes one per comma-separated adtype.
 */
package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

public class AdWeightItem extends RuleConfig {
    public String adType;
}

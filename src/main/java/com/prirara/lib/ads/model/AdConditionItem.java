/*
 * RuleConfig extended with the ecpm level, video, before-ad and switch values that
 * AppConfig.parseConditions fills in.
 */
package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

public class AdConditionItem extends RuleConfig {
    public String ecpmLevel;
    public String video;
    public String beforeAd;
    public int switchFlag;
}

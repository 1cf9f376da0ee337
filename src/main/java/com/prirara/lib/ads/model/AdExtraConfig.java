package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

/**
 * RuleConfig with three extra strings: label, value and extra.
 */
public class AdExtraConfig extends RuleConfig{
    public String label;
    public String value;
    public String extra;
}

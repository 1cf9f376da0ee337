package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

/**
 * RuleConfig with three extra strings: hideClose, clickCtrl and action.
 */
public class AdExtraConfig extends RuleConfig{
    public String hideClose;
    public String clickCtrl;
    public String action;
}

/*
 * A RuleConfig that carries one extra public text label.
 */
package com.prirara.lib.adboost.model;

import com.prirara.lib.plugin.RuleConfig;

class ConfigItem extends RuleConfig {

    public String label;
}

/*
 * An impression-limit rule built on RuleConfig, starting with a cap of 1000 and a count of 0.
 */
package com.prirara.lib.nads.model;

import com.prirara.lib.plugin.RuleConfig;

import java.io.Serializable;

public class AdLogUtils extends RuleConfig implements Serializable {
    public int max_impressions;

    public AdLogUtils() {
        max_impressions = 1000;
        had_impressions = 0;
    }

    public int had_impressions;

    /**
     * Two rules match when they are the same object or share the expression, cap and priority
     * value; had_impressions is ignored.
     */
    public boolean compare(AdLogUtils o) {
        if (this == o)//比较的是内存地址
            return true;

        if (this.expression.equals(o.expression)) {
            if (this.max_impressions == o.max_impressions) {
                if (this.priority.intValue() == o.priority.intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

}

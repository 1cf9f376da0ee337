/*
 * Orders RuleConfig objects by priority, largest first. The priority's own compareTo decides, with
 * the operands swapped to reverse its natural order.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.plugin.RuleConfig;

import java.util.Comparator;

class PriorityComparator implements Comparator{

    final AdStrategy outer;

    PriorityComparator(AdStrategy strategy) {
        this.outer=strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByPriority((RuleConfig) first, (RuleConfig) second);
    }

    public int compareByPriority(RuleConfig b1, RuleConfig b2) {
        return b2.priority.compareTo(b1.priority);
    }
}

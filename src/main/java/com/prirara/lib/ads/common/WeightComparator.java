/*
 * Orders AdSimpleData by weight, largest first. The weights' own compareTo is called with the
 * operands swapped.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.model.AdSimpleData;

import java.util.Comparator;

class WeightComparator implements Comparator{

    final AdStrategy outer;

    WeightComparator(AdStrategy strategy) {
        this.outer=strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByWeight((AdSimpleData) first, (AdSimpleData) second);
    }

    public int compareByWeight(AdSimpleData b1, AdSimpleData b2) {
        return b2.weight.compareTo(b1.weight);
    }
}

/*
 * Orders AdSimpleData by weight in descending order. compare casts its raw arguments and calls
 * compareTo on b2's weight.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.model.AdSimpleData;

import java.util.Comparator;

class WeightDescComparator implements Comparator{

    final AdStrategy outer;

    WeightDescComparator(AdStrategy adstrategy) {
        this.outer = adstrategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByWeight((AdSimpleData) first, (AdSimpleData) second);
    }

    public int compareByWeight(AdSimpleData b1, AdSimpleData b2) {
        return b2.weight.compareTo(b1.weight);
    }
}

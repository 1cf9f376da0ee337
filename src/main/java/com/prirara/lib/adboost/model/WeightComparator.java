/*
 * Sorts SelfAdData by weight in descending order; parseAds in SelfAdCache uses it so parsed lists
 * run heaviest first.
 */
package com.prirara.lib.adboost.model;

import java.util.Comparator;

/**
 * 从大到小
 */
final class WeightComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        SelfAdData offer1 = (SelfAdData) obj1;
        SelfAdData offer2 = (SelfAdData) obj2;
        return compareWeights(offer1, offer2);
    }

    public int compareWeights(SelfAdData offer1, SelfAdData offer2) {
        // Comparing offer2 against offer1 reverses the natural order.
        return offer2.weight.compareTo(offer1.weight);
    }
}

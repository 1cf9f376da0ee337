/*
 * Raw Comparator that casts both arguments to AdItemList.AdItem and delegates to compareByName. A
 * null layerName on either side throws NullPointerException from String.compareTo.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.model.AdItemList;

import java.util.Comparator;

/**
 * Orders AdItem ascending by layerName with String.compareTo; uppercase sorts before lowercase.
 */
class NameComparator implements Comparator{

    final AdStrategy outer;

    NameComparator(AdStrategy strategy) {
        this.outer = strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByName((AdItemList.AdItem) first, (AdItemList.AdItem) second);
    }

    public int compareByName(AdItemList.AdItem b1, AdItemList.AdItem b2) {
        return b1.layerName.compareTo(b2.layerName);
    }
}

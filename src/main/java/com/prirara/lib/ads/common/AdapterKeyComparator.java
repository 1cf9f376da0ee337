/*
 * Orders AdAdapter objects by getPrice, highest first. compare casts its raw arguments, so a
 * non-AdAdapter argument throws ClassCastException.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.adapter.AdAdapter;

import java.util.Comparator;

class AdapterKeyComparator implements Comparator{

    final AdStrategy outer;

    AdapterKeyComparator(AdStrategy strategy) {
        this.outer = strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByKey((AdAdapter) first, (AdAdapter) second);
    }

    public int compareByKey(AdAdapter b1, AdAdapter b2) {
        // The operands are swapped to make the order descending: prices 1 and 3 sort as 3, then 1.
        return b2.getPrice().compareTo(b1.getPrice());
    }
}

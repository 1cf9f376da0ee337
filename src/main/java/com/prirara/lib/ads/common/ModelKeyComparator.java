/*
 * Orders AdIdEntry objects ascending by name with String.compareTo, casting the raw arguments in
 * compare before delegating to compareByKey.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.model.AdIdEntry;

import java.util.Comparator;

class ModelKeyComparator implements Comparator{

    final AdStrategy outer;

    ModelKeyComparator(AdStrategy strategy) {
        this.outer=strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByKey((AdIdEntry) first, (AdIdEntry) second);
    }

    public int compareByKey(AdIdEntry b1, AdIdEntry b2) {
        return b1.name.compareTo(b2.name);
    }
}

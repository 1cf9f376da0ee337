/*
 * Orders AdIdEntry objects ascending by name with String.compareTo. compare casts its raw
 * arguments, so other types throw ClassCastException.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.ads.model.AdIdEntry;

import java.util.Comparator;

class ModelKeyAscComparator implements Comparator{

    final AdStrategy outer;

    ModelKeyAscComparator(AdStrategy strategy) {
        this.outer=strategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByKey((AdIdEntry) first, (AdIdEntry) second);
    }

    public int compareByKey(AdIdEntry b1, AdIdEntry b2) {
        return b1.name.compareTo(b2.name);
    }
}

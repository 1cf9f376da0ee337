/*
 * Orders string-valued map entries by value, descending and character by character. "9" therefore
 * sorts before "10", since '9' > '1'.
 */
package com.prirara.lib.ads.common;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator{

    final AdStrategy outer;

    EntryValueComparator(AdStrategy adstrategy) {
        this.outer = adstrategy;
    }

    public int compare(Object first, Object second) {
        return this.compareByValue((Map.Entry) first, (Map.Entry) second);
    }

    public int compareByValue(Map.Entry<String, String> b1, Map.Entry<String, String> b2) {
        return b2.getValue().compareTo(b1.getValue());
    }
}

/*
 * Sorts AdItems highest first by score + current_priority * 10000. For example, priority 2 with
 * score 50 (20050) comes before priority 1 with score 9000 (19000).
 */
package com.prirara.lib.nads.model;

import java.util.Comparator;

public class PriorityComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        AdItem t1 = (AdItem) o1;
        AdItem t2 = (AdItem) o2;

        double t1Score = t1.score + t1.current_priority * 10000;
        double t2Score = t2.score + t2.current_priority * 10000;
        if (t1Score < t2Score) {
            return 1;
        } else
            return -1;
    }
}

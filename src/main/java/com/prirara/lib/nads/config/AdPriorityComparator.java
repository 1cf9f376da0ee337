/*
 * Ranks AdItem objects by current_priority * 10000 + score, with higher values first and ties
 * broken at random.
 */
package com.prirara.lib.nads.config;

import com.prirara.lib.nads.model.AdItem;

import java.util.Comparator;
import java.util.Random;

/**
 * 广告排序;
 * 规则：分值相同的情况下随机（各50%）；
 */
class AdPriorityComparator implements Comparator {
    final AdConfig2 owner;

    AdPriorityComparator(AdConfig2 config2) {
        owner = config2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareAds((AdItem) o1, (AdItem) o2);
    }

    /**
     * 广告排序
     * 规则：score排序，若score相同，随机
     * (动态参数*10000 + 优先score)
     * 数值大的排前面；
     */
    public int compareAds(AdItem ad, AdItem destAd) {

        // Example: priority 2 with score 30 gives 20030, and priority 1 with score 9000 gives
        // 19000, so the first ad sorts ahead (-1).
        double score = ad.current_priority * 10000 + ad.score;
        double destScore = destAd.current_priority * 10000 + destAd.score;
        if (score < destScore) {
            return 1;
        } else if (score == destScore) {
            // Equal scores never return 0, and a new Random is created on each tie.
            Random rand = new Random();
            int query = rand.nextInt(2);
            if (query == 1) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}

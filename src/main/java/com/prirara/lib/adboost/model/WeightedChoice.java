/*
 * Parses the inherited weight text, a comma-separated list of name|weight pairs such as "a|5,b|3",
 * and draws one name at random in proportion to its weight. getSortedChoices calls
 * pickRandomChoice first, then lists the other positive-weight names behind the drawn one, ordered
 * heaviest first by ChoiceComparator.
 */
package com.prirara.lib.adboost.model;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.RuleConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WeightedChoice extends RuleConfig {
    public String adType;
    public String configValue;
    public int count;
    public int interval;

    /**
     * 随机选出的一项放在首位，其余按weight从大到小排列
     */
    public List<Choice> getSortedChoices() {
        // Drawn before the try block, so a non-numeric weight makes this method throw
        // NumberFormatException instead of logging it.
        String firstChoice = pickRandomChoice();
        List<Choice> list = new ArrayList<>();
        // try to build choices
        try {
            if (weight == null || TextUtils.isEmpty(weight)) {
                return list;
            }
            String[] groups = weight.split(",");
            if (groups.length == 0) {
                return list;
            }
            for (String group : groups) {
                String[] pairs = group.split("\\|");
                if (pairs.length == 2) {
                    Choice item = new Choice();
                    item.name = pairs[0];
                    item.weight = Integer.parseInt(pairs[1]);
                    // Every pair with the drawn name is dropped, duplicates included, so that name
                    // appears once, at the front. For "a|5,b|3,c|2" with "b" drawn, a and c
                    // remain, sort to [a, c], and b is inserted to give [b, a, c].
                    if (item.weight > 0 && !firstChoice.equals(item.name)) {//firstChoice过滤掉
                        list.add(item);
                    }
                }
            }
            Collections.sort(list, new ChoiceComparator(this));
            Choice firstItem = new Choice();
            // The front entry gets only a name; its weight stays null.
            firstItem.name = firstChoice;
            list.add(0, firstItem);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return list;
    }

    /**
     * 随机选择一种weight
     */
    public String pickRandomChoice() {
        String firstChoice = "";
        if (TextUtils.isEmpty(weight)) {
            return firstChoice;
        }
        List<Choice> list = new ArrayList<>();
        String[] groups = weight.split(",");
        int sum = 0;
        for (String group : groups) {
            String[] pairs = group.split("\\|");
            if (pairs.length == 2) {
                Choice item = new Choice();
                item.name = pairs[0];
                item.weight = Integer.parseInt(pairs[1]);
                if (item.weight > 0) {
                    sum += item.weight;
                    list.add(item);
                }
            }
        }
        if (sum > 0) {
            // Cumulative walk: for "a|5,b|3" the sum is 8, so a value of 0–4 selects a and 5–7
            // selects b. Pairs without exactly one "|" or with a weight of zero or less never
            // count.
            int value = new Random().nextInt(sum);
            int totalWeight = 0;
            for (Choice item : list) {
                if (item.weight > 0) {
                    totalWeight += item.weight;
                    if (value < totalWeight) {
                        firstChoice = item.name;
                        break;
                    }
                }
            }
        }
        return firstChoice;
    }

    public class Choice {
        public String name;
        Integer weight;
    }
}

/*
 * An ad entry that extends AdBase with a current priority (default 1), a per-condition priority
 * list, impression-limit rules and a score. PriorityComparator orders entries by score plus
 * priority.
 */
package com.prirara.lib.nads.model;

import com.prirara.lib.ads.model.AdBase;

import java.util.ArrayList;

public class AdItem extends AdBase {
    public int current_priority;//当前优先级,默认1
    public ArrayList<ConditionValue> priorityList;//条件优先级列表,包含condition和value
    public ArrayList<AdLogUtils> maxImpressionsList;// 限制展示次数列表
    public AdLogUtils current_impressions;//以上条件列表中,当前条件列表成立的元素
    public double score;

    public String condition;//当前命中的条件

    public AdItem(String name, String type) {
        super(name, type);
        current_priority = 1;
        priorityList = new ArrayList<>();
        maxImpressionsList = new ArrayList<>(1);
        score = 0;
        condition = "";
    }

    /**
     * Returns false for null and true for the same reference. Otherwise the name, adId and type
     * must all be equal. Any exception, such as a null name or adId on this entry, also yields
     * false.
     */
    public boolean isSameOne(AdBase adBase) {
        if (adBase == null)
            return false;

        if (this == adBase)
            return true;
        try {
            if (this.name.equals(adBase.name)) {
                if (this.adId.equals(adBase.adId)) {
                    if (this.type.equals(adBase.type)) {
                        return true;
                    }
                }

            }
        } catch (Exception exp) {
            return false;
        }


        return false;
    }

}

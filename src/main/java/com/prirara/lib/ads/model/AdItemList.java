/*
 * RuleConfig holding a list of nested AdItem rules, each tied to a layer name and an index.
 */
package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

import java.util.List;

public class AdItemList extends RuleConfig {
    public List<AdItem> adItems;
    public static class AdItem extends RuleConfig {
        public String layerName;
        public int index;
    }

}

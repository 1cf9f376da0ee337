/*
 * RuleConfig with a level string, an index string and a per-key integer count map that starts
 * empty.
 */
package com.prirara.lib.ads.model;

import com.prirara.lib.plugin.RuleConfig;

import java.util.HashMap;
import java.util.Map;

public class AdCountItem extends RuleConfig{
    public String showAdLevel;
    public String showAdIndex;
    public Map<String, Integer> counts = new HashMap<>();
}

package com.prirara.lib.common;

import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RuleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RuleMatcherTest {

    private static RuleConfig rule(String expression, int priority) {
        RuleConfig rule = new RuleConfig();
        rule.expression = expression;
        rule.priority = priority;
        return rule;
    }

    @Test
    public void controlRulesPickPagesAndAdTypes() {
        PluginConfig.ruleList = new ArrayList<RuleConfig>(Arrays.asList(rule("adtype_in:interstitial$$page_in:pause||page_in:shop", 1)));
        assertTrue(RuleMatcher.isCtrlPage("interstitial", "pause", null));
        assertTrue(RuleMatcher.isCtrlPage("video", "shop", null));
        assertFalse(RuleMatcher.isCtrlPage("video", "pause", null));
        assertFalse(RuleMatcher.isCtrlPage("interstitial", "main", null));
        PluginConfig.ruleList = new ArrayList<RuleConfig>();
        assertFalse(RuleMatcher.isCtrlPage("interstitial", "pause", null));
    }

    @Test
    public void bestRuleIsTheMatchingOneOfHighestPriority() {
        List<RuleConfig> rules = Arrays.asList(rule("page_in:main", 9), rule("", 2), rule("page_out:main", 5), rule("", 5));
        assertEquals(2, RuleMatcher.indexOfBestRule(rules, null, "shop", null));
        assertEquals(0, RuleMatcher.indexOfBestRule(rules, null, "main", null));
        assertEquals(-1, RuleMatcher.indexOfBestRule(new ArrayList<RuleConfig>(), null, "main", null));
    }

    @Test
    public void valueListsMatchOnlyTheirValues() {
        PluginConfig.geoCountry = "US";
        PluginConfig.language = "en";
        assertTrue(RuleMatcher.matchesRuleSet("geo_in:DE,US", null, null, null));
        assertFalse(RuleMatcher.matchesRuleSet("geo_in:DE,4G", null, null, null));
        assertFalse(RuleMatcher.matchesRuleSet("geo_out:US", null, null, null));
        assertTrue(RuleMatcher.matchesRuleSet("geo_out:DE$$language_in:en", null, null, null));
        assertFalse(RuleMatcher.matchesRuleSet("geo_out:DE$$language_in:fr", null, null, null));
    }

    @Test
    public void installedAppRulesFindPackagesWithCapitals() {
        PluginConfig.blockedKeys = new HashSet<String>(Arrays.asList("com.UCMobile.intl"));
        assertTrue(RuleMatcher.matchesRuleSet("pkgname_in:com.UCMobile.intl", null, null, null));
        assertFalse(RuleMatcher.matchesRuleSet("pkgname_out:com.UCMobile.intl", null, null, null));
        PluginConfig.blockedKeys = new HashSet<String>();
    }
}

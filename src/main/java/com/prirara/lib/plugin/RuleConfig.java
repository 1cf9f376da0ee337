/*
 * Plain data holder for a rule; priority defaults to 1, other fields to null.
 */
package com.prirara.lib.plugin;

public class RuleConfig {
	public Integer priority = 1;
	public String expression;
	public String weight;
	public String order;
}

/*
 * Plain data holder with four public string fields, all null by default.
 */
package com.prirara.lib.plugin;

public class SourceInfo {
	public String url;
	public String name;
	public String title;
	public String summary;
}

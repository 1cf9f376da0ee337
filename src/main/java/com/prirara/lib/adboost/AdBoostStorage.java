package com.prirara.lib.adboost;

/**
 * Storage directories of the self ads, set by model.AdConfig2.loadLastConfig: rootDir holds the
 * downloaded template.zip, templateDir the unzipped pages (offerwall.htm, taskdetail.htm, morewall.htm).
 */
public class AdBoostStorage {
    public static String rootDir;
    public static String templateDir;
}

package com.prirara.lib.adboost;

/**
 * Process-wide settings read by SelfAgent. This class is separate from
 * com.prirara.lib.adboost.model.AdConfig2.
 */
public class AdConfig2 {
    public static boolean pushEnabled = true;
    public static boolean fromNotify;
    public static String coinUnit = "coins";
    public static boolean offerShowCoins = true;
    public static float coinCurrency = 1f;

    public static boolean hasDataAgent;

	public static String reservedString1;
    public static String reservedString2;
}

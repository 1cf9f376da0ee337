// Stand-in for the GameAnalytics SDK entry class: only the member the project calls. It keeps what it is told.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GameAnalytics {
    /** The activity and keys of the last initializeWithGameKey call (read by tests). */
    public static Activity activity;
    public static String gameKey;
    public static String secretKey;

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.activity = activity;
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
    }
}

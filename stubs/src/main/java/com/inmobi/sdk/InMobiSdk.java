// Stand-in for the InMobi SDK: only what the project uses.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel { DEBUG }

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}

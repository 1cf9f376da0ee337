package com.prirara.lib.data.analysis.platform;

import android.content.Context;

import com.prirara.lib.common.Logger;

/**
 * Umeng game analytics sessions, called only when UMGameAgent is on the classpath.
 */
public class UmengTracker {
    /**
     * Index of the MobclickAgent scenario type set before the start (0 normal, 1 game).
     */
    public static int scenarioType;

    private static final String GAME_AGENT = "com.umeng.analytics.game.UMGameAgent";
    private static final String MOBCLICK_AGENT = "com.umeng.analytics.MobclickAgent";

    public static void init(Context context) {
        try {
            Object[] types = Class.forName(MOBCLICK_AGENT + "$EScenarioType").getEnumConstants();
            SdkCall.call(MOBCLICK_AGENT, "setScenarioType", context, types[scenarioType]);
        } catch (Exception e) {
            Logger.logError("Umeng - scenario type error", e);
        }
        SdkCall.call(GAME_AGENT, "init", context);
    }

    public static void onResume(Context context) {
        SdkCall.call(GAME_AGENT, "onResume", context);
    }

    public static void onPause(Context context) {
        SdkCall.call(GAME_AGENT, "onPause", context);
    }

    public static void onExit(Context context) {
        SdkCall.call(MOBCLICK_AGENT, "onKillProcess", context);
    }
}

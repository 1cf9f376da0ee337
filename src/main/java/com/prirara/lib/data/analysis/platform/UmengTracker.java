package com.prirara.lib.data.analysis.platform;

import android.content.Context;

import com.prirara.lib.common.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Umeng game analytics sessions, called only when UMGameAgent is on the classpath.
 */
public class UmengTracker {
    /**
     * Index of the MobclickAgent scenario type set before the start (0 normal, 1 game).
     */
    public static int scenarioType;

    public static void init(Context context) {
        try {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.values()[scenarioType]);
        } catch (Exception e) {
            Logger.logError("Umeng - scenario type error", e);
        }
        UMGameAgent.init(context);
    }

    public static void onResume(Context context) {
        UMGameAgent.onResume(context);
    }

    public static void onPause(Context context) {
        UMGameAgent.onPause(context);
    }

    public static void onExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}

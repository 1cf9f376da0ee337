// Stand-in for the Umeng analytics entry class: only the members the project calls. It keeps what it is told.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** The calls in order, as "setScenarioType E_UM_GAME" or "onKillProcess" (read by tests). */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** The scenario types, in the order that the project picks them by index: normal, game. */
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        calls.add("setScenarioType " + type);
    }

    public static void onKillProcess(Context context) {
        calls.add("onKillProcess");
    }
}

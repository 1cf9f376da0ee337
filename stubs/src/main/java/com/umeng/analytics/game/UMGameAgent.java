// Stand-in for the Umeng game analytics agent: only the members the project calls. It keeps what it is told.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMGameAgent {
    /** The calls in order: "init", "onResume", "onPause" (read by tests). */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        calls.add("init");
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}

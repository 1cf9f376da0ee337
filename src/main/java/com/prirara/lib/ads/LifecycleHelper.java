package com.prirara.lib.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.lib.common.Logger;

/**
 * Watches the resumed activity: when the user leaves it with the home or recent-apps key the
 * system closes its dialogs, and the listener is told so that a switch-in interstitial can follow.
 */
public class LifecycleHelper {
    public interface LifecycleListener {
        void onChanged();
    }

    private final Activity activity;
    private LifecycleListener listener;
    private BroadcastReceiver receiver;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (listener != null && ("homekey".equals(reason) || "recentapps".equals(reason))) {
                    listener.onChanged();
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (receiver == null) {
            return;
        }
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logError(e);
        }
        receiver = null;
    }
}

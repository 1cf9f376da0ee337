/*
 * Runnable that SelfAgent.showExit posts to the UI thread. For a live activity it installs the
 * exit callback on InterstitialManager and shows the exit ad. For a null or finishing activity it
 * calls onExit at once. Exceptions are logged.
 */
package com.prirara.lib.adboost;

import android.app.Activity;

import com.prirara.lib.adboost.callback.ExitCallback;
import com.prirara.lib.common.Logger;

final class ShowExitTask implements Runnable {
    final Activity activity;
    final com.prirara.lib.adboost.callback.ExitCallback exitListener;
    ShowExitTask(Activity activity, ExitCallback exitListener) {
        super();
        this.activity = activity;
        this.exitListener = exitListener;
    }
    @Override
    public void run() {
        try {
            if(activity != null && !activity.isFinishing()) {
                // The listener is set before show, so events from this show reach the caller's
                // callback.
                InterstitialManager.getInstance().setListener(exitListener);
                InterstitialManager.getInstance().show();
            } else {
                if(exitListener != null) {
                    exitListener.onExit();
                }
            }
        } catch (Exception e) {
            Logger.logError("showExit error", e);
        }
    }
}

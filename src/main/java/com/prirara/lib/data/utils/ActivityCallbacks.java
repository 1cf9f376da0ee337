/*
 * Feeds Android activity lifecycle events into a shared ForegroundMonitor. Starts and stops keep a
 * count of started activities, and when that count moves between 0 and 1 the monitor's state flips
 * and its foreground or background listeners fire. Resume stamps the monitor's lastResumeTime and
 * pause clears it, after first asking AppUsageTimer to save the running usage total. Creating any
 * activity makes sure DataStore is ready and the install time is recorded.
 */
package com.prirara.lib.data.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prirara.lib.common.Logger;

/**
 * Application ActivityLifecycle Callbacks
 * <br>Foreground Background Utils
 */
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    ActivityCallbacks(ForegroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // init does nothing once the store and executor exist, so repeating it for each activity
        // is cheap. It must run before markInstalled, whose write is queued on DataStore's
        // executor and is dropped if that executor does not exist yet.
        DataStore.init(activity.getApplicationContext());
        AppUsageTimer.markInstalled();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        monitor.activityCount++;
        if (monitor.activityCount == 1) {
            monitor.foregroundState = 1;
            // The very first start is the app launch, not a return from the background, so no
            // foreground event fires for it.
            if (!monitor.firstLaunch) {
                monitor.notifyForeground();
            }
            monitor.firstLaunch = false;
        } else {
            monitor.foregroundState = 2;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        monitor.lastResumeTime = System.currentTimeMillis();
        if (Logger.isDebug()) {
            Logger.logInfo("ForeBackground - onActivityResumed: - resumed -" + System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // saveUsedTime reads lastResumeTime to add the current session, so it has to run before
        // that field is cleared below.
        AppUsageTimer.saveUsedTime();
        // the saved total holds this session now
        monitor.lastResumeTime = 0;
        if (Logger.isDebug()) {
            Logger.logInfo("ForeBackground - onActivityPaused: - paused -" + System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        monitor.activityCount--;
        if (monitor.activityCount == 0) {
            monitor.foregroundState = 0;
            monitor.notifyBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The shared monitor whose package-private counters these callbacks change directly.
     */
    final ForegroundMonitor monitor;

}

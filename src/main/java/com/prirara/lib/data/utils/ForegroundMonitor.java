/*
 * A singleton that turns the activity counts kept by ActivityCallbacks into foreground and
 * background events. registerCallbacks hooks the callbacks into the Application held by
 * AppInitializer. Those callbacks then change the package-private counters here and call
 * notifyForeground or notifyBackground. These copy the listener list under its lock and call each
 * listener outside the lock. AppUsageTimer also reads lastResumeTime to measure the current
 * session.
 */
package com.prirara.lib.data.utils;

import android.app.Application;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;

/**
 * Tracks whether the app is in the foreground or background.
 */

public class ForegroundMonitor {

    /**
     * Double-checked locking: once the instance exists, the unsynchronized check skips the lock.
     */
    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    private static ForegroundMonitor instance;

    private ForegroundMonitor() {
    }

    /**
     * The number of activities started but not yet stopped; 0 means the app is in the background.
     */
    int activityCount = 0;
    int foregroundState = 0; // 0:在后台， 1: 在前台， 2:前台已有其他 activity 时又启动了一个
    /**
     * Cleared after the first start so that the launch itself is not reported as a return to the
     * foreground.
     */
    boolean firstLaunch = true;

    /**
     * Starts at creation time, so usage before the first pause is counted from when the monitor
     * was built. Pause sets it to 0 and resume sets it to the current time.
     */
    long lastResumeTime = System.currentTimeMillis();

    public void registerCallbacks() {
        if (Logger.isDebug()) {
            Logger.logInfo("ForeBackground [- firstInit -]");
        }

        // Needs AppInitializer.application to be set first. Each call registers another
        // ActivityCallbacks, so after a second call every start would be counted once per
        // registration.
        final Application app = AppInitializer.application;
        app.registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
    }

    public void addBackgroundListener(BackgroundListener listener) {
        synchronized (backgroundListeners) {
            backgroundListeners.add(listener);
        }
    }

    public void removeBackgroundListener(BackgroundListener listener) {
        synchronized (backgroundListeners) {
            backgroundListeners.remove(listener);
        }
    }

    final void notifyBackground() {
        if (Logger.isDebug()) {
            Logger.logInfo("ForeBackground [foreToBackground] ");
        }

        final ArrayList<BackgroundListener> listeners;
        synchronized (backgroundListeners) {
            // Copying the list lets a listener remove itself or add others during the callback
            // without a ConcurrentModificationException. It also keeps the lock free while
            // listener code runs.
            listeners = new ArrayList<>(backgroundListeners);
        }
        for (BackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    private final ArrayList<BackgroundListener> backgroundListeners
            = new ArrayList<>();

    public void addForegroundListener(ForegroundListener listener) {
        synchronized (foregroundListeners) {
            foregroundListeners.add(listener);
        }
    }

    public void removeForegroundListener(ForegroundListener listener) {
        synchronized (foregroundListeners) {
            foregroundListeners.remove(listener);
        }
    }

    final void notifyForeground() {
        if (Logger.isDebug()) {
            Logger.logInfo("ForeBackground [backToForeground] ");
        }

        final ArrayList<ForegroundListener> listeners;
        synchronized (foregroundListeners) {
            listeners = new ArrayList<>(foregroundListeners);
        }
        for (ForegroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    private final ArrayList<ForegroundListener> foregroundListeners
            = new ArrayList<>();

    /**
     * Notified when the app goes to the background.
     */
    public interface BackgroundListener {
        public void onBackground();
    }

    /**
     * Notified when the app comes back to the foreground.
     */
    public interface ForegroundListener {
        public void onForeground();
    }
}

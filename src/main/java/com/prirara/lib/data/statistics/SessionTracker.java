package com.prirara.lib.data.statistics;

import com.prirara.lib.data.utils.AppUsageTimer;
import com.prirara.lib.data.utils.ForegroundMonitor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports the app's sessions: "app_start" at launch and at each return from the background,
 * "app_end" when it goes to the background.
 */
public class SessionTracker implements ForegroundMonitor.ForegroundListener, ForegroundMonitor.BackgroundListener {

    private static SessionTracker instance;

    /**
     * The first call registers the instance with ForegroundMonitor.
     */
    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    private SessionTracker() {
        ForegroundMonitor.getInstance().addForegroundListener(this);
        ForegroundMonitor.getInstance().addBackgroundListener(this);
    }

    public void reportAppLaunch() {
        ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
        values.put("_install_time", String.valueOf(AppUsageTimer.getInstalledSeconds()));
        StatisticsReporter.trackEvent("app_start", values);
    }

    @Override
    public void onForeground() {
        reportAppLaunch();
    }

    @Override
    public void onBackground() {
        StatisticsReporter.trackEvent("app_end", null);
    }

    public void unregisterListeners() {
        ForegroundMonitor.getInstance().removeForegroundListener(this);
        ForegroundMonitor.getInstance().removeBackgroundListener(this);
    }
}

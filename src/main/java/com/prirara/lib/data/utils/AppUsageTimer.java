/*
 * Measures install age and accumulated foreground time, both in seconds, and stores them through
 * DataStore. Usage time is the saved total plus the live session measured from
 * ForegroundMonitor.lastResumeTime. ActivityCallbacks saves that sum on every pause and then
 * zeroes lastResumeTime, so the same session is not counted twice.
 */
package com.prirara.lib.data.utils;

/**
 * metric app usage time
 */

public class AppUsageTimer {

    public static boolean markInstalled() {
        // A zero result means no install time is stored yet, so the timestamp is written only on
        // the first call that finds none.
        if (getInstalledSeconds() == 0) {
            final long now = System.currentTimeMillis();
            try {
                DataStore.put("YiFans_AppInstallTime", now / 1000);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private static long getInstallTime() {
        long installTimeStamp = 0;
        try {
            // A missing value unboxes null and throws; the catch turns that into 0.
            installTimeStamp = (long) DataStore.get("YiFans_AppInstallTime");
        } catch (Exception e) {
        }
        return installTimeStamp;
    }

    public static long getInstalledSeconds() {
        long installTimeStamp = getInstallTime();
        if (installTimeStamp == 0) {
            return 0;
        }
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        return currentTimeStamp - installTimeStamp;
    }

    static boolean saveUsedTime() {
        long usedTimeSeconds = getUsedTime();
        try {
            DataStore.put("YiFans_AppUsedTime", usedTimeSeconds);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static long getUsedTime() {
        ForegroundMonitor listener = ForegroundMonitor.getInstance();
        long usedTimeSeconds = 0;
        try {
            long now = System.currentTimeMillis();
            long offset = 300; // 加 300 毫秒后按秒取整
            // Example: resumed at 10,000 ms and now 14,750 ms gives (4,750 + 300) / 1000 = 5 s,
            // while 14,650 ms gives 4 s. When lastResumeTime is 0 after a pause, only the saved
            // total counts.
            if (listener.lastResumeTime > 0)
            usedTimeSeconds = (now - listener.lastResumeTime + offset) / 1000; // 当前时间-上次进入前台的时间等于本次进入前台后应用使用的时间
            Object usedTime = DataStore.get("YiFans_AppUsedTime");
            if (usedTime != null) {
                usedTimeSeconds += (long) usedTime;
            }
        } catch (Exception e) {
            // Any failure, such as a stored value that is not a Long, reports 0 rather than a
            // partial sum.
            usedTimeSeconds = 0;
        }
        return usedTimeSeconds;
    }

}

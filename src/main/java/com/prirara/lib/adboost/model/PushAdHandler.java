/*
 * Decides when a self-served "push" ad may be posted and posts it as a notification. loadData
 * fills the singleton's schedule from a JSON string. canPush checks the enabled flag, ad
 * availability, an hour-of-day window and a list of hour marks measured from the last app start,
 * and records each successful slot in shared preferences. show picks a push ad and posts a
 * notification whose tap broadcasts the ad's JSON to MonitorReceiver, with sound and vibration set
 * by the parsed rule.
 */
package com.prirara.lib.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prirara.lib.R;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.receiver.MonitorReceiver;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.JsonUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.NotificationHelper;
import com.prirara.lib.plugin.AppInitializer;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PushAdHandler {

    private static final PushAdHandler instance = new PushAdHandler();
    /**
     * These fields hold the last config parsed by loadData; until it runs they are 0 or null.
     */
    private int rule;
    private String localTime;
    private String pushTime;
    private int mutex;

    private PushAdHandler() {
    }

    public static PushAdHandler getInstance() {
        return instance;
    }

    /**
     * True only when the parsed mutex value is exactly 1; it stays 0 until loadData parses one.
     */
    public boolean isMutex() {
        Logger.logInfo("opt push mutex = " + mutex);
        return mutex == 1;
    }

    public void loadData(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger.logInfo("opt push data is null");
            return;
        }
        // getInstance() returns this same singleton, so the writes below land on the shared
        // instance. If the text is not valid JSON the constructor throws before any field is set
        // and the previous config stays; missing keys become 0 or an empty string.
        PushAdHandler instance = getInstance();
        try {
            Logger.logInfo("opt push load data");
            JSONObject mJSONObject = new JSONObject(data);
            instance.rule = mJSONObject.optInt("rule");
            instance.localTime = mJSONObject.optString("localtime");
            instance.pushTime = mJSONObject.optString("pushtime");
            instance.mutex = mJSONObject.optInt("mutex");
        } catch (Exception e) {
            Logger.logError("opt push load data exception", e);
        }
    }

    public boolean canPush() {
        if (!AdConfig2.pushEnabled) {
            Logger.logInfo("opt push pushEnable return false");
            return false;
        }
        // When SelfAdSelector reports no push ad, the check stops before any time rule runs or any
        // preference changes.
        boolean hasPush = SelfAdSelector.canShowSelfAd("push", null);
        if (!hasPush) {
            Logger.logInfo("opt push hasPush return false");
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        // lastPushIndex is the pushtime slot that last fired, -1 when none has. minTime is the
        // hours since the last app start as a fraction, e.g. 90 minutes gives 1.5.
        int lastPushIndex = AppInitializer.prefs.getInt("last_opt_push_index", -1);
        long lastStartTime = AppInitializer.prefs.getLong("last_app_start_time");
        long currentTime = System.currentTimeMillis();
        double minTime = (currentTime - lastStartTime) / (1000.0 * 60 * 60);
        Logger.logInfo("opt push hasPush lastStartTime==>" + lastStartTime + ",currentTime==>" + currentTime + ",minTime==>" + minTime + ",localtime==>" + localTime + ",pushtime==>" + pushTime + ",pushIndex==>" + lastPushIndex);

        // A start time of -1 means no start is recorded, so there is nothing to measure the
        // schedule from.
        if (lastStartTime == -1) {
            Logger.logInfo("opt push return false");
            return false;
        }

        if (TextUtils.isEmpty(localTime)) {
            Logger.logInfo("opt push localtime is null");
            return false;
        }

        // localtime must be two whole hours joined by a dash, e.g. "9-22", allowing hours 9
        // through 21. A range like "22-6" never matches, and a non-numeric part throws
        // NumberFormatException out of this method.
        String[] localTimeStr = localTime.split("-");
        if (localTimeStr.length != 2) {
            Logger.logInfo("opt push return false");
            return false;
        }

        int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int firstLocalHours = Integer.parseInt(localTimeStr[0]);
        int secondLocalHours = Integer.parseInt(localTimeStr[1]);

        Logger.logInfo("opt push currentHours==>" + currentHours + ",firstLocalHours==>" + firstLocalHours + ",secondLocalHours==>" + secondLocalHours);
        if (!(currentHours >= firstLocalHours && currentHours < secondLocalHours)) {
            Logger.logInfo("opt push time ctrl");
            return false;
        }

        if (TextUtils.isEmpty(pushTime)) {
            Logger.logInfo("opt push time is null");
            return false;
        }

        // pushtime is a comma list of hour marks, e.g. "2,6,24". Neighbouring marks form windows
        // fired once each, in order: at 3 hours with index -1, slot 0 ([2,6]) fires; at 7 hours
        // slot 0 is skipped because it is not above the stored index, and slot 1 ([6,24]) fires.
        String[] pushTimeStr = pushTime.split(",");
        if (pushTimeStr.length > 0) {
            for (int i = 0; i < pushTimeStr.length; i++) {
                if (i == pushTimeStr.length - 1) {
                    // This local long shadows the pushTime field, so inside this block pushTime is
                    // the time of the last final-slot push, not the config string.
                    long pushTime = AppInitializer.prefs.getLong("last_opt_second_push_time");

                    // The final mark is checked whatever the stored index is. Once it has fired
                    // since the last start, hours count from that push: with "2,6,24" a check at
                    // 25 hours fires, and the next one fires only 24 hours later.
                    if (pushTime > 0 && pushTime > lastStartTime) {
                        minTime = (currentTime - pushTime) / (1000.0 * 60 * 60);
                    }
                    int data1 = Integer.parseInt(pushTimeStr[i]);
                    Logger.logInfo("opt push pushTime==>" + pushTime + ",minTime==>" + minTime + ",data1==>" + data1);
                    if (minTime >= data1) {
                        // The slot is recorded here, so a true result is already counted in
                        // preferences whether or not show runs afterwards.
                        AppInitializer.prefs.putInt("last_opt_push_index", i);
                        AppInitializer.prefs.putLong("last_opt_push_time", System.currentTimeMillis());
                        AppInitializer.prefs.putLong("last_opt_second_push_time", System.currentTimeMillis());
                        Logger.logInfo("opt push return true");
                        return true;
                    }
                } else if (i > lastPushIndex) {
                    int data1 = Integer.parseInt(pushTimeStr[i]);
                    int data2 = Integer.parseInt(pushTimeStr[i + 1]);
                    Logger.logInfo("opt push minTime==>" + minTime + ",data1==>" + data1 + ",data2==>" + data2);
                    // Both ends are inclusive, so at exactly 6 hours with "2,6,24" and index -1,
                    // slot 0 fires rather than slot 1.
                    if (minTime >= data1 && minTime <= data2) {
                        AppInitializer.prefs.putInt("last_opt_push_index", i);
                        AppInitializer.prefs.putLong("last_opt_push_time", System.currentTimeMillis());
                        Logger.logInfo("opt push return true");
                        return true;
                    }
                }
            }
        }
        Logger.logInfo("opt push return false");
        return false;
    }

    /**
     * Does not consult canPush; it posts whatever SelfAdSelector picks for the push slot, and any
     * exception is only logged.
     */
    public void show(Context context) {
        try {
            SelfAdData data = SelfAdSelector.pickAd("push");
            if (data != null && context != null) {
                data.adtype = "push";
                String title = data.title;
                String text = data.sdesc;
                // The ad's icon is used only if ImageLoader already has it cached, so nothing is
                // fetched here; otherwise the bundled placeholder is decoded.
                Bitmap icon = ImageLoader.getInstance().isCached(data.iconurl)
                        ? ImageLoader.getInstance().getCachedBitmap(data.iconurl) : BitmapFactory.decodeResource(context.getResources(), R.drawable.magic_placeholder);
                data.res = data.icon;
                if (AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent("push", null, "show", data);
                }

                Intent intent = new Intent(context, MonitorReceiver.class);
                intent.setAction("com.android.app.START_REFERRER");
                intent.putExtra("selfAdData", JsonUtil.toJson(data));
                intent.putExtra("packageName", context.getPackageName());
                // Epoch seconds as the request code give each show in a different second its own
                // PendingIntent. With one fixed code, FLAG_UPDATE_CURRENT would replace the ad
                // JSON held by earlier notifications.
                int timestampSecond = (int) (System.currentTimeMillis() / 1000);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, timestampSecond, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationHelper notificationHelper = new NotificationHelper(context);
                boolean soundEnabled = false;
                boolean vibrateEnabled = false;
                int rule = PushAdHandler.getInstance().rule;
                Logger.logInfo("opt push rule==>" + rule);
                // Rule 0 turns on sound and vibration, 1 sound only, and 3 vibration only by
                // falling into the empty default; 2 and any other value leave both off.
                switch (rule) {
                    case 0:
                        soundEnabled = true;
                        vibrateEnabled = true;
                        break;
                    case 1:
                        soundEnabled = true;
                        break;
                    case 3:
                        vibrateEnabled = true;
                    default:
                }
                int iconRes = android.R.drawable.star_on;
                notificationHelper.show(pendingIntent, iconRes,
                        icon, "", title, text,
                        soundEnabled, vibrateEnabled, false);
                Logger.logInfo("opt push show");
            } else {
                Logger.logInfo("opt push show SelfAdData or Context is null");
            }
        } catch (Exception e) {
            Logger.logError("opt push show error", e);
        }
    }
}

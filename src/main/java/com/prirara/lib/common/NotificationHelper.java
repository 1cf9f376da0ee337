package com.prirara.lib.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Posts the push notification.
 */
public class NotificationHelper {
    private static final String CHANNEL = "prirara_push";
    private static final int NOTIFICATION_ID = 7001;
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void show(PendingIntent intent, int smallIcon, Bitmap large, String ticker, String title, String text,
                     boolean sound, boolean vibrate, boolean ongoing) {
        show(intent, smallIcon, large, null, ticker, title, text, sound, vibrate, ongoing);
    }

    /**
     * big, when set, is shown as the expanded picture.
     */
    public void show(PendingIntent intent, int smallIcon, Bitmap large, Bitmap big, String ticker, String title,
                     String text, boolean sound, boolean vibrate, boolean ongoing) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(large)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
        if (big != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(big));
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}

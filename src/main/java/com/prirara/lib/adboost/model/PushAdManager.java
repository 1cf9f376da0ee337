/*
 * Schedules and posts a text push notification, optionally with a picture, that opens the host app
 * when tapped. parseConfig fills the singleton from JSON with schedule strings, an alert rule, a
 * delay range, localized texts and images, and restarts the stored schedule when the config id
 * changes. init picks and preloads an image, then posts a PushShowTask on the main handler after
 * the delay. The task calls showWithImage or showWithoutImage depending on whether the image
 * reached the cache. canShow applies the same slot schedule as PushAdHandler under its own
 * preference keys, plus a three-minute cooldown.
 */
package com.prirara.lib.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.NotificationHelper;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushAdManager {

    private static final PushAdManager instance = new PushAdManager();
    /**
     * Small notification icons; each show picks one of the two at random.
     */
    private static final int[] icons = new int[]{android.R.drawable.star_on, android.R.drawable.ic_input_add};
    /**
     * Config fields set by parseConfig. Before it runs they are 0 or null, which makes
     * getDelaySeconds use its default and pickInfo return null.
     */
    private int id;
    private String localTime;
    private String silenceTime;
    private int rule;
    private String delay;
    private List<TextEntry> infos;
    private List<ImageEntry> images;
    /**
     * Full image URL chosen by init and read later by PushShowTask; when no image matched it stays
     * null or empty and the task posts text only.
     */
    static String imageUrl;

    private PushAdManager() {
    }

    public static PushAdManager getInstance() {
        return instance;
    }

    /**
     * parseConfig should run first: with no images or delay parsed, no image is picked and the
     * delay is 15 to 19 seconds. Preloading here gives the image the whole delay to reach the
     * cache that PushShowTask checks. The task is posted without consulting canShow.
     */
    public static void init(Context context) {
        imageUrl = getInstance().pickImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, imageUrl);
            ImageLoader.getInstance().preload(imageUrl);
        }
        // getDelaySeconds returns seconds, so the product is milliseconds for postDelayed; e.g.
        // delay "10-30" posts after 10 to 29 seconds.
        GdprManager.mainHandler.postDelayed(new PushShowTask(context), getInstance().getDelaySeconds() * 1000);
    }

    static void showWithImage(Context context, Bitmap bitmap) {
        // An app with no launcher activity has no launch intent, and then nothing is posted.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        // The extra marks launches that come from the notification, and SINGLE_TOP reuses the
        // activity if it is already on top. Request code 100 with flags 0 makes every push share
        // one PendingIntent, whose extras are the same each time.
        launchIntent.putExtra("push_intent_click", true);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 100, launchIntent, 0);

        // With no text entries parsed there is nothing to show, so the method returns after
        // building the intent.
        TextEntry pushInfo = PushAdManager.getInstance().pickInfo();
        if (pushInfo == null) {
            Logger.logInfo("push action pushInfo is null");
            return;
        }

        int iconRes = icons[new Random().nextInt(icons.length)];
        String title = pushInfo.title;
        String text = pushInfo.desc;
        boolean soundEnabled = false;
        boolean vibrateEnabled = false;
        int rule = PushAdManager.getInstance().rule;
        // Same mapping as PushAdHandler.show: 0 sound and vibration, 1 sound, 3 vibration through
        // the fall-through, others silent.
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
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // This overload takes the picked picture after the large icon from loadIcon.
        notificationHelper.show(intent,
                iconRes,
                loadIcon(context),
                bitmap,
                "",
                title,
                text,
                soundEnabled,
                vibrateEnabled,
                false);
    }

    /**
     * Identical to showWithImage except that no picture is passed to NotificationHelper.
     */
    static void showWithoutImage(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        launchIntent.putExtra("push_intent_click", true);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 100, launchIntent, 0);

        TextEntry pushInfo = PushAdManager.getInstance().pickInfo();
        if (pushInfo == null) {
            Logger.logInfo("push action pushInfo is null");
            return;
        }

        int iconRes = icons[new Random().nextInt(icons.length)];
        String title = pushInfo.title;
        String text = pushInfo.desc;
        boolean soundEnabled = false;
        boolean vibrateEnabled = false;
        int rule = PushAdManager.getInstance().rule;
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
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.show(intent,
                iconRes,
                loadIcon(context),
                "",
                title,
                text,
                soundEnabled,
                vibrateEnabled,
                false);
    }

    /**
     * Prefers a bitmap cached under PluginConfig.packageName, else the app's launcher icon. A
     * launcher icon that is not a BitmapDrawable is drawn into a new bitmap.
     */
    private static Bitmap loadIcon(Context context) {
        if (!TextUtils.isEmpty(PluginConfig.packageName)) {
            Bitmap iconBitmap = ImageLoader.getInstance().getCachedBitmap(PluginConfig.packageName);
            if (iconBitmap != null) {
                return iconBitmap;
            }
        }

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Math.max(1, ...) covers drawables whose intrinsic size is -1, such as plain colours,
        // since createBitmap rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * An unparsable string or a malformed array entry throws into the catch, leaving whatever was
     * assigned before that point.
     */
    public void parseConfig(String str) {
        String language = PluginConfig.language;
        PushAdManager instance = PushAdManager.getInstance();
        try {
            JSONObject root = new JSONObject(str);
            instance.id = root.optInt("id");
            // A stored id of -1 skips the reset; any other stored id that differs restarts the
            // schedule, e.g. stored 5 and new 7. The new id is stored either way, so parsing the
            // same config again does not reset again.
            int id = AppInitializer.prefs.getInt("last_push_id");
            if (id != -1 && id != instance.id) {
                resetStartTime();
            }
            AppInitializer.prefs.putInt("last_push_id", instance.id);

            instance.rule = root.optInt("rule");
            instance.localTime = root.optString("localtime");
            instance.silenceTime = root.optString("silencetime");
            instance.delay = root.optString("delay");

            JSONArray infosJsonArray = root.optJSONArray("info");
            JSONArray imgJsonArray = root.optJSONArray("img");

            // Each entry needs both title and desc in the current language (e.g. "title_de" and
            // "desc_de"), or else both generic keys; entries with neither pair are dropped. An
            // absent or empty array keeps the previous list.
            if (infosJsonArray != null && infosJsonArray.length() > 0) {
                List<PushAdManager.TextEntry> infos = new ArrayList<>();
                for (int i = 0; i < infosJsonArray.length(); i++) {
                    JSONObject joTextInfo = infosJsonArray.getJSONObject(i);
                    PushAdManager.TextEntry info = new PushAdManager.TextEntry();

                    if (joTextInfo.has("title_" + language) && joTextInfo.has("desc_" + language)) {
                        info.title = joTextInfo.optString("title_" + language);
                        info.desc = joTextInfo.optString("desc_" + language);
                        infos.add(info);
                    } else if (joTextInfo.has("title") && joTextInfo.has("desc")) {
                        info.title = joTextInfo.optString("title");
                        info.desc = joTextInfo.optString("desc");
                        infos.add(info);
                    }
                }

                instance.infos = infos;
            }

            // Resolution and type are stored, but pickImageUrl selects only by language. An absent
            // or empty array keeps the previous list.
            if (imgJsonArray != null && imgJsonArray.length() > 0) {
                List<PushAdManager.ImageEntry> images = new ArrayList<>();
                for (int j = 0; j < imgJsonArray.length(); j++) {
                    JSONObject imgJobject = imgJsonArray.getJSONObject(j);
                    PushAdManager.ImageEntry image = new PushAdManager.ImageEntry();
                    image.url = imgJobject.optString("imgurl");
                    image.language = imgJobject.optString("language");
                    image.resolution = imgJobject.optString("resolution");
                    image.type = imgJobject.optString("type");
                    images.add(image);
                }

                instance.images = images;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uniform random choice among the parsed entries; null when none were parsed.
     */
    private TextEntry pickInfo() {
        if (infos != null && infos.size() > 0) {
            int index = new Random().nextInt(infos.size());
            return infos.get(index);
        }

        return null;
    }

    /**
     * Unlike PushAdHandler.canPush, there is no ad-availability check, but there is a cooldown.
     */
    public boolean canShow() {
        if (!AdConfig2.pushEnabled) {
            Logger.logInfo("push pushEnable return false");
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        int lastPushIndex = AppInitializer.prefs.getInt("last_push_index", -1);
        long lastStartTime = AppInitializer.prefs.getLong("last_app_start_time");
        long lastPushTime = AppInitializer.prefs.getLong("last_push_time");
        long currentTime = System.currentTimeMillis();
        double minTime = (currentTime - lastStartTime) / (1000.0 * 60 * 60);
        Logger.logInfo("push lastStartTime==>" + lastStartTime + ",currentTime==>" + currentTime + ",minTime==>" + minTime + ",localtime==>" + localTime + ",silencetime==>" + silenceTime + ",pushIndex==>" + lastPushIndex);

        // Returns false within three minutes (180000 ms) of the last recorded push; after
        // resetStartTime the stored -1 always passes.
        if (System.currentTimeMillis() - 3 * 60 * 1000 < lastPushTime) {
            Logger.logInfo("push less than 3 minutes");
            return false;
        }

        // A stored start time of -1 means no start was recorded, and the schedule cannot be
        // measured.
        if (lastStartTime != -1) {
            if (TextUtils.isEmpty(localTime)) {
                Logger.logInfo("push localtime is null");
                return false;
            }

            // Same "start-end" hour window as PushAdHandler; a value without exactly two parts
            // returns false without logging.
            String[] localTimeStr = localTime.split("-");
            if (localTimeStr.length == 2) {
                int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
                int firstLocalHours = Integer.parseInt(localTimeStr[0]);
                int secondLocalHours = Integer.parseInt(localTimeStr[1]);

                Logger.logInfo("push currentHours==>" + currentHours + ",firstLocalHours==>" + firstLocalHours + ",secondLocalHours==>" + secondLocalHours);
                if (currentHours >= firstLocalHours && currentHours < secondLocalHours) {
                    // silencetime is the comma list of hour marks. Non-final neighbours form
                    // inclusive windows fired once each above the stored index; the last mark is
                    // the minimum hours since the last final-slot push, or since start if none
                    // followed it. With "1,4,12": at 2 hours slot 0 fires, at 13 hours the final
                    // mark fires, then again 12 hours later.
                    String[] silenceTimeStr = silenceTime.split(",");
                    if (!TextUtils.isEmpty(silenceTime) && silenceTimeStr.length > 0) {
                        int pushIndex = AppInitializer.prefs.getInt("last_push_index", -1);
                        for (int i = 0; i < silenceTimeStr.length; i++) {
                            if (i == silenceTimeStr.length - 1) {
                                long pushTime = AppInitializer.prefs.getLong("last_second_push_time");
                                if (pushTime > 0 && pushTime > lastStartTime) {
                                    minTime = (currentTime - pushTime) / (1000.0 * 60 * 60);
                                }
                                int data1 = Integer.parseInt(silenceTimeStr[i]);
                                Logger.logInfo("push pushTime==>" + pushTime + ",minTime==>" + minTime + ",data1==>" + data1);
                                if (minTime >= data1) {
                                    // Recording the index and times here counts a true result as a
                                    // push even if nothing is shown afterwards; last_push_time
                                    // also starts the three-minute cooldown.
                                    AppInitializer.prefs.putInt("last_push_index", i);
                                    AppInitializer.prefs.putLong("last_push_time", System.currentTimeMillis());
                                    AppInitializer.prefs.putLong("last_second_push_time", System.currentTimeMillis());
                                    Logger.logInfo("push return true");
                                    return true;
                                }
                            } else if (i > pushIndex) {
                                int data1 = Integer.parseInt(silenceTimeStr[i]);
                                int data2 = Integer.parseInt(silenceTimeStr[i + 1]);
                                Logger.logInfo("push minTime==>" + minTime + ",data1==>" + data1 + ",data2==>" + data2);
                                if (minTime >= data1 && minTime <= data2) {
                                    AppInitializer.prefs.putInt("last_push_index", i);
                                    AppInitializer.prefs.putLong("last_push_time", System.currentTimeMillis());
                                    Logger.logInfo("push return true");
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    Logger.logInfo("push time ctrl");
                }
            }
        } else {
            Logger.logInfo("push lastStartTime is null");
        }
        return false;
    }

    /**
     * Measures the schedule from now: index -1 reopens every window, and push times of -1 pass the
     * cooldown and make the final mark count from the new start.
     */
    private void resetStartTime() {
        AppInitializer.prefs.putLong("last_app_start_time", System.currentTimeMillis());
        AppInitializer.prefs.putInt("last_push_index", -1);
        AppInitializer.prefs.putLong("last_push_time", -1L);
        AppInitializer.prefs.putLong("last_second_push_time", -1L);
    }

    /**
     * A "min-max" range gives min plus a random offset below max-min: "10-30" yields 10 to 29, and
     * "10-10" exactly 10. An empty value, a wrong part count, a negative min or a max below min
     * gives 15 to 19. A non-numeric part throws NumberFormatException into init.
     */
    private int getDelaySeconds() {
        if (!TextUtils.isEmpty(delay)) {
            String[] timeStr = delay.split("-");
            if (timeStr.length == 2) {
                int firstTime = Integer.parseInt(timeStr[0]);
                int secondTime = Integer.parseInt(timeStr[1]) - firstTime;
                if (firstTime >= 0 && secondTime >= 0) {
                    return firstTime + (secondTime > 0 ? new Random().nextInt(secondTime) : 0);
                }
            }
        }

        return 15 + new Random().nextInt(5);
    }

    /**
     * Prefers images whose language equals PluginConfig.language, then English ones, choosing at
     * random within the first non-empty group; returns null with no match or no images parsed.
     */
    private String pickImageUrl() {
        if (images == null) {
            return null;
        }

        List<String> urls = new ArrayList<>();
        for (ImageEntry image : images) {
            if (!TextUtils.isEmpty(PluginConfig.language) && PluginConfig.language.equals(image.language)) {
                urls.add(image.url);
            }
        }

        if (urls.size() == 0) {
            for (ImageEntry image : images) {
                if ("en".equals(image.language)) {
                    urls.add(image.url);
                }
            }
        }

        if (urls.size() > 0) {
            return urls.get(new Random().nextInt(urls.size()));
        }
        return null;
    }

    /**
     * Title and body of one notification, filled through parseConfig's language fallback.
     */
    public class TextEntry {
        String title;
        String desc;
    }

    /**
     * One image record from the config; init passes the chosen url with PluginConfig.imgDomain to
     * buildImgUrl.
     */
    class ImageEntry {
        String url;
        String language;
        String resolution;
        String type;
    }
}

package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 任务界面文字
 */
public class TaskTextProvider {
    private static final TaskTextProvider INSTANCE = new TaskTextProvider();

    private TaskTextProvider() {
    }

    public static TaskTextProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces each {key} of the text with the task's language value, and {date} with todayKey.
     */
    public String formatText(HashMap<String, String> langMap, String text, String todayKey) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (langMap != null) {
            for (String key : langMap.keySet()) {
                text = text.replace("{" + key + "}", langMap.get(key));
            }
        }
        if (todayKey != null) {
            text = text.replace("{date}", todayKey);
        }
        return text;
    }

    /**
     * lang_str is a JSON object of placeholder values; null when it is empty or not JSON.
     */
    public HashMap<String, String> getTextMap(String langStr) {
        if (TextUtils.isEmpty(langStr)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(langStr);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jo.optString(key));
            }
            return map;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    public String getDefaultTitle() {
        return "Offers";
    }

    public String getHeadTitle() {
        return "Earn rewards";
    }

    public String getEarnRewards() {
        return "Earn";
    }

    public String getEarnRewardsText() {
        return "Earn rewards";
    }

    public String getTaskDescTips() {
        return "Task description";
    }

    public String getTaskPicDescTips() {
        return "Picture description";
    }

    public String getDefaultRewardsName() {
        return "Coins";
    }

    public String getCopySuccessText() {
        return "Copied";
    }

    public String getCopyButtonText() {
        return "Copy";
    }

    public String getHeadDetailText() {
        return "Details";
    }

    public String getRefreshText() {
        return "Refresh";
    }

    public String getCopyText() {
        return "Copy link";
    }

    public String getBrowserText() {
        return "Open in browser";
    }

    public String getCongratulationsText() {
        return "Congratulations";
    }

    public String getButtonText() {
        return "OK";
    }

    public String getRewardsMsgPrefix() {
        return "You got ";
    }
}

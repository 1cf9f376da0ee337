/*
 * Singleton facade over AppInitializer.prefs for string, long and object values. Each method
 * catches only NullPointerException, so with no prefs the writes do nothing and the reads return
 * null or 0. Any other exception still reaches the caller.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.plugin.AppInitializer;

/*
 * 控制保存的数据
 */
public class TaskStorage {
    private static final TaskStorage INSTANCE = new TaskStorage();

    private TaskStorage() {
    }

    public static TaskStorage getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        try {
            AppInitializer.prefs.putString(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key) {
        try {
            return  AppInitializer.prefs.getString(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
    public void putLong(String key, long value) {

        try {
            AppInitializer.prefs.putLong(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public long getLong(String key) {
        try {
            return AppInitializer.prefs.getLong(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A missing prefs also yields 0, so callers cannot tell it apart from a stored 0.
        return 0;
    }

    public void putObject(String key,Object value) {
        try {
             AppInitializer.prefs.putObject(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key) {
        try {
            return AppInitializer.prefs.getObject(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

}

package com.prirara.lib.common;

import android.content.Context;

import com.prirara.lib.data.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept as one file per key under the app's files dir.
 */
public class PersistentStore {
    private static PersistentStore instance;
    private final File dir;

    private PersistentStore(Context context) {
        dir = new File(context.getFilesDir(), "prirara_store");
        dir.mkdirs();
    }

    public static synchronized PersistentStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentStore(context);
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, Md5Util.md5(key));
    }

    public synchronized Object get(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logError("store get " + key, e);
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.logError("store put " + key, e);
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}

/*
 * Wraps a PersistentStore singleton with a three-thread pool. Reads and removals run on the
 * caller's thread, while put queues a PutTask, so a value just put may not be readable yet.
 * Nothing works until init has run: before that, get returns null and queued work is dropped
 * silently.
 */
package com.prirara.lib.data.utils;

import android.content.Context;

import com.prirara.lib.common.PersistentStore;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataStore {

    public static synchronized void init(Context context) {
        if (store == null || executor == null) {
            store = PersistentStore.getInstance(context.getApplicationContext());
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static void execute(final Runnable runnable) {
        if (executor == null) return;
        executor.execute(runnable);
    }

    public static void put(final String key, final Serializable value) {
        execute(new PutTask(key, value));
    }

    public static Object get(String key) {
        if (store == null) {
            return null;
        }
        return store.get(key);
    }

    public static void remove(String key) {
        if (store == null) return;
        store.remove(key);
    }

    /**
     * Package-visible so PutTask can write to it. init sets it before creating the executor, so
     * any task that runs finds it non-null.
     */
    static PersistentStore store;
    private static ExecutorService executor;

}

/*
 * The Runnable that DataStore.put queues; it writes one key and its value into DataStore.store on
 * an executor thread.
 */
package com.prirara.lib.data.utils;

import java.io.Serializable;

/**
 * Writes one value to the store.
 */

final class PutTask implements Runnable {
    PutTask(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    public void run() {
        DataStore.store.put(key, value);
    }

    final String key;
    final Serializable value;
}

/*
 * Runnable that asks the NativeManager instance to show its current native ad when run.
 */
package com.prirara.lib.nads;

import com.prirara.lib.nads.gift.NativeManager;

class ReleaseTask implements Runnable {
    final AdManager manager;
    ReleaseTask(AdManager manager) { this.manager = manager; }
    @Override
    public void run() {
        NativeManager.getInstance().showCurrent();
    }
}

package com.prirara.lib.nads;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.VideoAdapter;

class SetFlagTask implements Runnable {
    final AdManager manager;
    final AdAdapter slot;
    final boolean value;
    final String page;
    SetFlagTask(AdManager manager, AdAdapter slot, boolean value, String page) {
        this.manager = manager;
        this.slot = slot;
        this.value = value;
        this.page = page;
    }
    @Override
    public void run() {
        try {
            // The slot must be a VideoAdapter. Otherwise the ClassCastException is logged, and
            // neither autoShow nor the page changes.
            VideoAdapter nativeAdapter = (VideoAdapter) slot;
            nativeAdapter.autoShow = value;
            nativeAdapter.setPage(page);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

/*
 * Base for video adapters; setPage tags adBase, and autoShow defaults to true.
 */
package com.prirara.lib.nads.adapter;

public abstract class VideoAdapter extends AdAdapter {
    public boolean autoShow = true;

    public void setPage(String page) {
        adBase.page = page;
    }
}

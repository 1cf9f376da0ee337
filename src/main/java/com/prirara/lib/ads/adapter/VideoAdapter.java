/*
 * Adds showAd(tag) to AdAdapter for video ads; loading and retries are inherited.
 */
package com.prirara.lib.ads.adapter;

public abstract class VideoAdapter extends AdAdapter {

    public abstract void showAd(String tag);
}

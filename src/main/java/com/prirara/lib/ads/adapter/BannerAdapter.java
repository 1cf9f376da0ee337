/*
 * Adds getView, the view that shows a loaded banner, to AdAdapter's loading flow.
 */
package com.prirara.lib.ads.adapter;

import android.view.View;

public abstract class BannerAdapter extends AdAdapter {

    public abstract View getView();
}

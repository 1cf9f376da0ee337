/*
 * Base for banner adapters, which expose their ad as a View.
 */
package com.prirara.lib.nads.adapter;

import android.view.View;

public abstract class ViewAdapter extends AdAdapter {
    public abstract View getView();
}

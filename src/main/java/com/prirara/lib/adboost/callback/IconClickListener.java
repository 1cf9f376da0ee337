/*
 * Single-method callback with no arguments, implemented to react to icon clicks.
 */
package com.prirara.lib.adboost.callback;

public interface IconClickListener {
    /**
     * icon click
     */
    void onIconClick();
}

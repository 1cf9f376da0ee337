package com.prirara.lib;

/**
 * Same contract as the adboost IconClickListener, under the com.prirara.lib package.
 */
public interface IconClickListener extends com.prirara.lib.adboost.callback.IconClickListener {

    /**
     * Called when the icon button is clicked.
     */
    @Override
    void onIconClick();

}

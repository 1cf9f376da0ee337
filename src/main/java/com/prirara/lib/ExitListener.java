package com.prirara.lib;

import com.prirara.lib.adboost.callback.ExitCallback;

/**
 * Both callbacks are abstract, so every subclass must implement onExit and onNo.
 */
public abstract class ExitListener extends ExitCallback {

    @Override
    public abstract void onExit();

    @Override
    public abstract void onNo();

}

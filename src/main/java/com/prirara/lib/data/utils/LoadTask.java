package com.prirara.lib.data.utils;

/**
 * Loads the encrypted asset values in the background.
 */

class LoadTask implements Runnable {

    LoadTask(EncryptedAssetLoader loader) {
        super();
        this.loader = loader;
    }

    /**
     * Read and decrypt errors are caught and logged inside loadValues, not thrown here.
     */
    public void run() {
        loader.loadValues();
    }

    final EncryptedAssetLoader loader;
}

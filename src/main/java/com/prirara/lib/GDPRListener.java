package com.prirara.lib;

import com.prirara.lib.plugin.ConsentListener;

/**
 * Adds no methods; agree and disagree are the ConsentListener contract.
 */
public interface GDPRListener extends ConsentListener {

    @Override
    void agree();

    @Override
    void disagree();

}

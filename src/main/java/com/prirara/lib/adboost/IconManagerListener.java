/*
 * Callback that icon ads use on behalf of IconManager. Errors and loads are ignored; only clicks
 * are forwarded, as onIconClick, to the manager's adListener when one is set.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.callback.AdCallback;

class IconManagerListener extends AdCallback {
    final IconManager iconManager;
    
    IconManagerListener(IconManager iconManager) {
        super();
        this.iconManager = iconManager;
    }
    
    @Override
    public void onAdError(String message) {
    }
    
    @Override
    public void onAdLoaded() {
    }
    
    @Override
    public void onAdClicked() {
        if (this.iconManager.adListener != null) {
            this.iconManager.adListener.onIconClick();
        }
    }
}

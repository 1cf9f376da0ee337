/*
 * Lazily created singleton that owns one ExitAd, wires it to an InterstitialListenerAdapter and
 * starts loading it as soon as the instance exists. show passes through to the ExitAd and logs any
 * exception instead of throwing it. setListener swaps the callback that receives the ad's events.
 * exitShown is a public flag that SelfAgent.showExit checks before showing.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.callback.ExitCallback;
import com.prirara.lib.adboost.formats.ExitAd;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

public class InterstitialManager {
    public boolean exitShown;
    ExitCallback listener;
    
    private final ExitAd adManager = new ExitAd();
    
    /**
     * Holder idiom: the instance, and with it the first ad load, are created on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final InterstitialManager instance = new InterstitialManager();
    }
    
    private InterstitialManager() {
        // Because init runs in the constructor, AppInitializer.application must already be set
        // when getInstance is first called.
        init();
    }
    
    public static InterstitialManager getInstance() {
        return SingletonHolder.instance;
    }
    
    public void setListener(ExitCallback listener) {
        this.listener = listener;
    }
    
    public void show() {
        try {
            if (adManager != null) {
                adManager.show();
            }
        } catch (Exception e) {
            Logger.logError("Interstitial show e", e);
        }
    }
    
    public void init() {
        adManager.setListener(new InterstitialListenerAdapter(this));
        adManager.loadAd(AppInitializer.application);
    }
}

package com.prirara.lib;

import com.prirara.lib.data.DataAgent;

public class BaseApplication extends com.prirara.lib.plugin.BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate(), so the parent's setup is done first.
        DataAgent.initInApplication();
    }

}

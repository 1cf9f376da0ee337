package com.prirara.lib.common.bridge;

import com.prirara.lib.common.Logger;

import java.util.HashMap;

/**
 * The bridge's name (the page's window.&lt;name&gt; object) and its modules by module name.
 * clear empties it; register(name) names it and addModule(cls) adds a module.
 */
public class JsBridge {
    String name;
    final HashMap<String, Class<?>> modules = new HashMap<>();

    public void clear() {
        name = null;
        modules.clear();
    }

    public JsBridge register(String bridgeName) {
        name = bridgeName;
        return this;
    }

    public JsBridge addModule(Class<? extends JsModule> cls) {
        try {
            modules.put(cls.newInstance().getModuleName(), cls);
        } catch (Exception e) {
            Logger.logError("JsBridge addModule " + cls, e);
        }
        return this;
    }
}

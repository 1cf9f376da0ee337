package com.prirara.lib.common.bridge;

import com.prirara.lib.common.Logger;

import java.util.HashMap;

/**
 * The bridge's name (the page's window.&lt;name&gt; object) and its modules by module name.
 * init/clear empty it; register(name)/addModule(name) name it and addModule(cls)/register(cls)
 * add a module, so both call chains of the pages work.
 */
public class JsBridge {
    String name;
    final HashMap<String, Class<?>> modules = new HashMap<>();

    public void init() {
        name = null;
        modules.clear();
    }

    public void clear() {
        init();
    }

    public JsBridge registerName(String bridgeName) {
        name = bridgeName;
        return this;
    }

    public JsBridge register(String bridgeName) {
        return registerName(bridgeName);
    }

    public JsBridge addModule(String bridgeName) {
        return registerName(bridgeName);
    }

    public JsBridge registerModule(Class<? extends JsModule> cls) {
        try {
            modules.put(cls.newInstance().getModuleName(), cls);
        } catch (Exception e) {
            Logger.logError("JsBridge registerModule " + cls, e);
        }
        return this;
    }

    public JsBridge addModule(Class<? extends JsModule> cls) {
        return registerModule(cls);
    }

    public JsBridge register(Class<? extends JsModule> cls) {
        return registerModule(cls);
    }
}

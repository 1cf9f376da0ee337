package com.prirara.lib.common.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.prirara.lib.common.Logger;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The JS bridge over prompt(). inject() defines window.&lt;BridgeName&gt;.call(module, method, arg),
 * which sends prompt('{"module":..,"method":..,"args":..}', '&lt;BridgeName&gt;'); onJsPrompt hands
 * the message to handlePrompt, which calls the module's public static method(owner, String arg)
 * and answers its result as a String ("" for void, null or a bad message).
 */
public class JsBridgeManager {
    private static final JsBridge bridge = new JsBridge();

    public static JsBridge getInstance() {
        return bridge;
    }

    /**
     * The owner passed to the method is the callback or the activity, whichever its first
     * parameter takes (else null).
     */
    public static String handlePrompt(Activity activity, WebView view, JsCallback callback, String message) {
        try {
            JSONObject jo = new JSONObject(message);
            Class<?> cls = bridge.modules.get(jo.optString("module"));
            String method = jo.optString("method");
            for (Method m : cls.getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && params.length == 2) {
                    Object owner = params[0].isInstance(callback) ? callback : params[0].isInstance(activity) ? activity : null;
                    Object result = m.invoke(null, owner, jo.optString("args"));
                    return result == null ? "" : String.valueOf(result);
                }
            }
        } catch (Exception e) {
            Logger.logError("JsBridge prompt " + message, e);
        }
        return "";
    }

    public static void inject(WebView view) {
        String name = bridge.name;
        if (view == null || name == null) return;
        view.loadUrl("javascript:window." + name + "={call:function(m,f,a){return prompt(JSON.stringify("
                + "{module:m,method:f,args:a}),'" + name + "');}};");
    }
}

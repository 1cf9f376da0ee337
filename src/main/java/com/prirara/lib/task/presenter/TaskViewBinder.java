/*
 * Links task web views to their page logic. bindViews passes the activity, web view, mode flag and
 * text view to TaskWebManager. registerJsBridge clears the shared JS bridge, then registers it
 * under the name OfferBridge with OfferModule.
 */
package com.prirara.lib.task.presenter;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;
import com.prirara.lib.common.bridge.JsBridge;
import com.prirara.lib.common.bridge.JsBridgeManager;
import com.prirara.lib.task.actuator2.TaskWebManager;

/**
 * 任务视图绑定器
 * 负责将TaskWebManager配置和JS Bridge注册协调在一起
 */
public class TaskViewBinder {

    private static final TaskViewBinder INSTANCE = new TaskViewBinder();

    private TaskViewBinder() {
    }

    public static TaskViewBinder getInstance() {
        return INSTANCE;
    }

    /**
     * 绑定视图元素
     *
     * @param activity Activity
     * @param webView  WebView 引用
     * @param isNormal 显示模式标记
     * @param textView 文本视图
     */
    public void bindViews(Activity activity, WebView webView, boolean isNormal, TextView textView) {
        // 委托给 TaskWebManager 处理具体配置
        TaskWebManager.getInstance().setup(activity, webView, isNormal, textView);
    }

    /**
     * 注册JavaScript桥接器
     */
    public void registerJsBridge() {
        try {
            // With no bridge instance nothing is registered, and any exception during setup is
            // printed and not rethrown.
            JsBridge jsBridge = JsBridgeManager.getInstance();
            if (jsBridge != null) {
                jsBridge.clear();
                jsBridge.register("OfferBridge");
                jsBridge.addModule(OfferModule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

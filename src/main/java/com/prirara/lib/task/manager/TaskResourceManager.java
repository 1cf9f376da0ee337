/*
 * Singleton that preloads images through one shared ImageLoader, created lazily, after expanding
 * bare paths into full URLs. It also schedules a template refresh on TaskPresenter's executor
 * unless the task module is sandboxed.
 */
package com.prirara.lib.task.manager;

import android.text.TextUtils;

import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.presenter.TaskPresenter;
import com.prirara.lib.task.util.TaskConstants;

public class TaskResourceManager {

    private static final TaskResourceManager INSTANCE = new TaskResourceManager();
    private static ImageLoader loader;

    private TaskResourceManager() {
    }

    public static TaskResourceManager getInstance() {
        return INSTANCE;
    }

    public void loadResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://img." + PluginConfig.imgDomain + "/res/1/" + url;
        }

        // The loader is static and made on first use by either loadResource or getLoader, with no
        // locking.
        if (loader == null) {
            loader = new ImageLoader();
        }
        loader.preload(url);
    }

    public void preload() {
        if (!TaskConstants.sandboxed) {
            // 在后台线程刷新模板
            TaskPresenter.execute(new TaskLoadRunnable(this));
        }
    }

    public ImageLoader getLoader() {
        if (loader == null) {
            loader = new ImageLoader();
        }
        return loader;
    }
}

/*
 * Adapts the HTTP client's callback to TemplateCallback, carrying the URL, template name and
 * config captured at enqueue time so the handler knows which template finished.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.task.model.TaskTemplate;

import java.io.IOException;

/**
 * 模板下载请求回调，转发给 TemplateCallback
 */
class TemplateDownloadRequest implements HttpCallback {
    private final String templateUrl;
    private final String templateName;
    private final TemplateCallback callback;
    /**
     * The config is passed on only on success; the failure path gets just the URL and name.
     */
    private final TaskTemplate templateConfig;

    public TemplateDownloadRequest(String templateUrl, String templateName, TaskTemplate templateConfig, TemplateCallback callback) {
        this.templateUrl = templateUrl;
        this.templateName = templateName;
        this.callback = callback;
        this.templateConfig = templateConfig;
    }

    @Override
    public void onFailure(HttpRequest req, IOException e) {
        // With a null callback, both outcomes are dropped without effect.
        if (callback != null) {
            callback.onDownloadFailed(req, e, templateUrl, templateName);
        }
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (callback != null) {
            callback.onDownloadSuccess(response, templateUrl, templateName, templateConfig);
        }
    }
}

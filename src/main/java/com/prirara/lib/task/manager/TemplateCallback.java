/*
 * Contract for a template download's outcome: failure gets the request and IOException, success
 * gets the response and the template config, and both get the URL and name.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.task.model.TaskTemplate;

import java.io.IOException;

interface TemplateCallback {
    //下载失败回调
    void onDownloadFailed(HttpRequest req, IOException e, String url, String templateName);

    //下载成功回调
    void onDownloadSuccess(HttpResponse httpResponse, String url, String templateName, TaskTemplate taskTemplate);
}

/*
 * Handles the outcome of a template download started by TemplateManager. Both outcomes clear
 * TaskConstants.sandboxed, which downloadTemplate sets before enqueueing. On success the handler
 * saves the zip, unzips it, deletes the zip and stores the template config with its update flag
 * cleared.
 */
package com.prirara.lib.task.manager;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.task.model.TaskTemplate;
import com.prirara.lib.task.util.TaskConstants;

import java.io.File;
import java.io.IOException;

class TemplateCallbackImpl implements TemplateCallback {
    final TemplateManager manager;

    TemplateCallbackImpl(TemplateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFailed(HttpRequest req, IOException e, String url, String templateName) {
        if (Logger.isDebug()) {
            Logger.logInfo("TaskTemplateImpl down template fail:" + templateName);
        }
        // The flag is reset on failure as well, so it does not stay set after a failed download.
        TaskConstants.sandboxed = false;
    }

    @Override
    public void onDownloadSuccess(HttpResponse httpResponse, String url, String templateName, TaskTemplate taskTemplate) {
        if (Logger.isDebug()) {
            Logger.logInfo("TaskTemplateImpl down template success:" + templateName);
        }
        TaskConstants.sandboxed = false;
        // 下载模板成功,保存到文件
        File zipFile = manager.getTemplateFile(httpResponse, templateName);
        // installTemplate skips a null file, but the zip is still deleted on the next step.
        manager.installTemplate(zipFile);
        // 清空zip包
        manager.clearTemplate(templateName);

        if (taskTemplate != null) {
            // With the flag cleared before storing, refreshTemplate downloads again only if
            // offerwall.html goes missing or a new config sets the flag.
            taskTemplate.setUpdateTemplate(false);
            // 缓存模板配置
            TaskStorage.getInstance().putObject("defaultTemplateKey", taskTemplate);
        }

    }
}

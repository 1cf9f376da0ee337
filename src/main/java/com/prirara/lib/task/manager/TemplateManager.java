/*
 * Keeps the task UI template, a zip of HTML pages, unpacked under TaskConstants.templateDir.
 * refreshTemplate reads the TaskTemplate stored under "defaultTemplateKey" and derives the folder
 * name from its path. It downloads over http when offerwall.html is missing locally or the update
 * flag is set. TemplateCallbackImpl then calls back into getTemplateFile, installTemplate and
 * clearTemplate. getTemplateUrl builds file URLs to pages inside the unpacked folder.
 */
package com.prirara.lib.task.manager;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.task.actuator2.ZipHelper;
import com.prirara.lib.task.model.TaskTemplate;
import com.prirara.lib.task.util.TaskConstants;

import java.io.File;

/**
 * 任务UI模板管理
 */

public class TemplateManager {
    private final static TemplateManager instance = new TemplateManager();

    private TemplateManager() {
    }

    public static TemplateManager getInstance() {
        return instance;
    }

    /**
     * 更新当前模板
     */
    public void refreshTemplate() {
        Object obj = TaskStorage.getInstance().getObject("defaultTemplateKey");
        // When nothing is stored yet, or the stored value is not a TaskTemplate, no download is
        // attempted.
        if (obj == null) return;

        if (obj instanceof TaskTemplate) {
            TaskTemplate templateConfig = (TaskTemplate) obj;
            String path = templateConfig.getTemplatePath();
            String templateName = resolveTemplatePath(path);
            boolean updateTemplate = templateConfig.isUpdateTemplate();
            boolean templateReady = isTemplateReady(templateName);
            String templateUrl = buildTemplateUrl(path);
            // The download URL is built from the raw path, while the local folder name is the
            // path's base name.
            if (!templateReady || updateTemplate) {
                downloadTemplate(templateUrl, templateName, templateConfig);
            }
        }
    }

    /**
     * 解析下载路径为模板名
     */
    public String resolveTemplatePath(String path) {
        return ZipHelper.getInstance().getFileBaseName(path);
    }

    /**
     * 模板是否准备好
     */
    public boolean isTemplateReady(String templateName) {
        if (!TextUtils.isEmpty(templateName)) {
            // Readiness checks only offerwall.html inside the template folder; other pages such as
            // taskdetail.html are not checked.
            String localTemplatePath =  buildLocalTemplatePath(templateName)+"/offerwall.html";
            Logger.logInfo(" task template path:" + localTemplatePath);
            return new File(localTemplatePath).exists();
        }
        return false;
    }

    /**
     * 下载模板
     */
    public void downloadTemplate(String templateUrl, String templateName, TaskTemplate templateConfig) {
        if (Logger.isDebug()) {
            Logger.logInfo("task template url path:" + templateUrl);
        }
        // The flag is set before enqueueing and reset by TemplateCallbackImpl on either outcome,
        // so it is true while a download is in flight.
        TaskConstants.sandboxed = true;
        HttpClient.enqueue(new HttpRequest(templateUrl), new TemplateDownloadRequest(templateUrl, templateName, templateConfig, new TemplateCallbackImpl(this)));
    }

    /**
     * 清除模板
     */
    public void clearTemplate(String templateName) {
        ZipHelper.getInstance().deleteZip(templateName);
    }

    /**
     * 保存模板文件
     */
    public File getTemplateFile(HttpResponse response, String templateName) {
        // The zip is written into templateDir, the same directory that buildLocalTemplatePath uses
        // for unpacked folders.
        String dir = TaskConstants.templateDir + File.separator;
        return ZipHelper.getInstance().saveZipBytes(response, templateName, dir);

    }

    /**
     * 安装模板
     */
    public void installTemplate(File file) {
        if (file != null) {
            ZipHelper.getInstance().unzip(file);
        }
    }

    /**
     * 获取离线模板http下载地址
     */
    public String buildTemplateUrl(String path) {
        // The path is appended directly after rootDir with no separator inserted, and the scheme
        // is always http.
        return "http://" + TaskConstants.rootDir + path;
    }

    /**
     * 获取本地离线模板路径
     */
    public String buildLocalTemplatePath(String modelName) {
        return TaskConstants.templateDir + File.separator + modelName;
    }

    public String getTemplateUrl(String pageName, boolean isTaskDetailSolidMode) {
        TaskTemplate taskTemplate = (TaskTemplate) TaskStorage.getInstance().getObject("defaultTemplateKey");
        // Returns null until a template config has been stored.
        if (taskTemplate == null) return null;
        String path = TaskConstants.templateDir;
        String templateName = resolveTemplatePath(taskTemplate.getTemplatePath());
        if (TextUtils.isEmpty(pageName)) {
            if (isTaskDetailSolidMode) {
                pageName = "taskdetail";
            } else {
                pageName = "offerwall";
            }
        }
        String url = "file://" + path + File.separator + templateName + File.separator + pageName + ".html";
        return url;
    }

}

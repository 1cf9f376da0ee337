package com.prirara.lib.task.model;

import java.io.Serializable;

/**
 * 任务页面模板 (stored under "defaultTemplateKey")
 */
public class TaskTemplate implements Serializable {
    private String templatePath;
    private String templateVersion;
    private boolean updateTemplate;

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public boolean isUpdateTemplate() {
        return updateTemplate;
    }

    public void setUpdateTemplate(boolean updateTemplate) {
        this.updateTemplate = updateTemplate;
    }
}

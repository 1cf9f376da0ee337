/*
 * Provides the shared gates for task checks: the display-delay rule, the readiness of the stored
 * default template, the daily task refresh and the per-task location rule. Each gate delegates to
 * its manager.
 */
package com.prirara.lib.task.presenter;

import com.prirara.lib.task.actuator2.TaskDisplayRule;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.manager.TemplateManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskTemplate;

/**
 * 任务检查基类
 * 提供任务检查时的通用方法
 */
public abstract class TaskCheckBase {

    /**
     * 检查任务是否满足展示延迟条件
     *
     * @return 是否满足展示延迟
     */
    boolean isDelayReached() {
        return TaskDisplayRule.getInstance().canShowTask();
    }

    /**
     * 检查模板路径是否已准备好
     *
     * @return 模板是否可用
     */
    public boolean isTemplateReady() {
        // The stored object is cast to TaskTemplate. When nothing is stored under the key, the
        // template counts as not ready.
        TaskTemplate template = (TaskTemplate) TaskStorage
                .getInstance()
                .getObject("defaultTemplateKey");
        if (template != null) {
            String templatePath = template.getTemplatePath();
            // 解析路径
            String realTemplatePath = TemplateManager.getInstance().resolveTemplatePath(templatePath);
            return TemplateManager.getInstance().isTemplateReady(realTemplatePath);
        }
        return false;
    }

    /**
     * 刷新任务列表数据
     */
    void refreshTasks() {
        TaskDataManager.getInstance().refreshDailyTasks();
    }

    /**
     * 检查任务是否满足展示策略条件
     *
     * @param task         任务
     * @param locationType 展示位置
     * @param isEmbedded   是否内置
     * @return 是否可触发
     */
    boolean isTaskEligible(Task task, String locationType, boolean isEmbedded) {
        // Returns true when the display rule allows the task for the given location and embedded
        // flag.
        return TaskDisplayRule.getInstance().isLocationAllowed(task, locationType, isEmbedded);
    }
}

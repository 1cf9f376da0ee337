/*
 * Contract for a screen that builds its content view and switches between a task-branch detail
 * page and the task list.
 */
package com.prirara.lib.task.view;

import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;

interface IWebActivity {

    void initContentView();

    void showDetailPage(Task task, TaskBranch branch);

    void showTaskList();

}

/*
 * Contract for task views: showTask presents the task, as TaskPopWindow does.
 */
package com.prirara.lib.task.view;

interface TaskView {
	
	void showTask();
	
}

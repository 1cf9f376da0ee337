/*
 * Keeps the reward tasks in one static list that is mirrored to AppInitializer.prefs under
 * "taskAdDatas". Tasks enter through addTask, which skips ads already matched by a stored task.
 * checkEvents sends pending install events, and grantCoins pays each finished offer task once by
 * flipping its result flag. isTaskDone reads that flag for a given ad. Each method that changes
 * tasks writes the whole list back after the change.
 */
package com.prirara.lib.adboost.action;

import android.text.TextUtils;

import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.SelfAgent;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.TaskData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.RewardListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskManager {
	
	/**
	 * This state is shared by every method and replaced wholesale by loadTasks. Call loadTasks
	 * before addTask, or the next save overwrites the stored list with only the new tasks.
	 */
	private static final ArrayList<TaskData> tasks = new ArrayList<TaskData>();
    
    public static void loadTasks() {
    	try {
    		// Clearing first makes a reload replace the list rather than append to it. If the read
    		// fails or the stored object is not an ArrayList, the error is logged and the list
    		// stays empty.
    		tasks.clear();
    		final ArrayList<TaskData> objs = (ArrayList<TaskData>) AppInitializer.prefs.getObject("taskAdDatas");
    		if (objs != null) tasks.addAll(objs);
    	} catch (Exception ex) {
    		Logger.logError("init task data error", ex);
    	}
    }
    
	public static void addTask(final SelfAdData adData, final String adType) {
    	// The duplicate check runs over all tasks, finished or not. A follow ad matches on social
    	// id plus feature, or on page id plus feature; an install ad matches on package name. A
    	// key that is empty on the new ad is never used to match.
    	Iterator<TaskData> itrTask = tasks.iterator();
    	while(itrTask.hasNext()) {
    		final TaskData tk = itrTask.next();
    		if ("follow".equals(tk.tasktype) && "follow".equals(adData.tasktype)) {
				if (TextUtils.isEmpty(adData.socialid) == false && TextUtils.isEmpty(adData.feature) == false
						 && adData.socialid.equals(tk.socialid) && adData.feature.equals(tk.feature)) {
					return;
				}
				
				if (TextUtils.isEmpty(adData.pageid) == false && TextUtils.isEmpty(adData.feature) == false
						 && adData.pageid.equals(tk.pageid) && adData.feature.equals(tk.feature)) {
					return;
				}
			}
    		else if ("install".equals(tk.tasktype) && "install".equals(adData.tasktype)) {
    			if (TextUtils.isEmpty(adData.pkgname) == false && adData.pkgname.equals(tk.pkgname)) {
    				return;
    			}
    		}
    	}

    	// Only task-related fields are copied, so titles, images and other display fields are not
    	// kept in the stored task.
    	TaskData task = new TaskData();
    	if (adData != null) {
    		task.tasktype = adData.tasktype;
    		task.pkgname = adData.pkgname;
    		task.feature = adData.feature;
			task.socialid = adData.socialid;
			task.pageid = adData.pageid;
			task.page = adData.page;
			task.duration = adData.duration;
			task.coins = adData.coins;
			task.res = adData.res;
			task.ad_pubid = adData.ad_pubid;
    	}
    	task.adtype = adType;
    	// The start time is in seconds, the unit TaskData compares against duration and its 30-day
    	// window.
    	task.taskStartTime = System.currentTimeMillis() / 1000l;
    	tasks.add(task);
    	// This save is not inside a try block, so a storage failure reaches the caller after the
    	// task is already in memory.
    	AppInitializer.prefs.putObject("taskAdDatas", tasks);
    }
    
    public static void checkEvents() {
    	for (TaskData task : tasks) {
    		// Finished tasks are skipped. checkEvent only sends an install event once and does not
    		// mark the task finished.
    		if (task != null && task.result == false) {
    			task.checkEvent();
    		}
    	}
    	try {
			// Saving here keeps the event flags across reloads, so an install event is not sent
			// twice.
			AppInitializer.prefs.putObject("taskAdDatas", tasks);
		} catch (Exception ex) {
			Logger.logError("checkEvent error", ex);
		} 
    }
    
    public static void grantCoins(RewardListener listener) {
    	try {
    		int index = 0;
	    	int totalCoins = 0;
	    	Iterator<TaskData> itrTask = tasks.iterator();
	    	while(itrTask.hasNext()) {
	    		final TaskData data = itrTask.next();
	    		// Order matters. result is tested first, and hasTaskResult both tests and sets
	    		// result, so each task is counted at most once. Because it runs before the adtype
	    		// test, a finished non-offer task is also marked done here but adds no coins.
	    		if (!(!data.result && data.hasTaskResult() && "offer".equals(data.adtype))) continue;
	    		++index;
	    		Logger.logInfo("taskAdDatas of " + index + " coins = " + (data.coins * AdConfig2.coinCurrency));
    			// The running sum is cast to int after each addition, so any fraction is dropped
    			// per task; with 3 coins at a rate of 1.5, a task adds 4, not 4.5.
    			totalCoins = (int) (totalCoins + data.coins * AdConfig2.coinCurrency);
	    	}
	    	Logger.logInfo("taskAdDatas AdConfig2.coinCurrency=" + AdConfig2.coinCurrency);
	    	Logger.logInfo("taskAdDatas totalCoins=" + totalCoins);
	    	// The passed listener takes priority over SelfAgent.activeListener. With neither set,
	    	// no coins are delivered, yet the result flags are still saved below.
	    	if (totalCoins > 0) {
	    		if (listener != null) {
					listener.onReward(AppInitializer.application, totalCoins);
	    		} else if (SelfAgent.activeListener != null) {
					SelfAgent.activeListener.onReward(AppInitializer.application, totalCoins);
	    		}
	    	}
	    	
	    	AppInitializer.prefs.putObject("taskAdDatas", tasks);
    	} catch (Exception ex) {
    		Logger.logError(ex);
    	}
    }
    
    public static boolean isTaskDone(SelfAdData adData) {
    	// Uses the same matching rules as addTask, but only against tasks whose result is already
    	// true, so a pending task does not count as done.
    	if (adData == null) return false;
    	try {
			Iterator<TaskData> itrTask = tasks.iterator();
			while (itrTask.hasNext()) {
				final TaskData taskData = itrTask.next();
				if (taskData != null && taskData.result == true) {
					if ("follow".equals(taskData.tasktype) && "follow".equals(adData.tasktype)) {
						if (TextUtils.isEmpty(adData.socialid) == false && TextUtils.isEmpty(adData.feature) == false
								&& adData.socialid.equals(taskData.socialid) && adData.feature.equals(taskData.feature)) {
							return true;
						}

						if (TextUtils.isEmpty(adData.pageid) == false && TextUtils.isEmpty(adData.feature) == false
								&& adData.pageid.equals(taskData.pageid) && adData.feature.equals(taskData.feature)) {
							return true;
						}
					} else if ("install".equals(taskData.tasktype) && "install".equals(adData.tasktype)) {
						if (TextUtils.isEmpty(adData.pkgname) == false && adData.pkgname.equals(taskData.pkgname)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
    		Logger.logError(e);
		}

		return false;
	}
    
}

/*
 * Runnable started by PackageReceiver that replaces PluginConfig.blockedKeys with the current
 * device package list and then calls TaskManager.checkEvents.
 */
package com.prirara.lib.adboost.receiver;

import com.prirara.lib.adboost.action.TaskManager;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

class PackageUpdateTask implements Runnable
{
	final PackageReceiver receiver;

	PackageUpdateTask(PackageReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public void run()
	{
		PluginConfig.blockedKeys = DeviceUtil.getPackageList(AppInitializer.application);
		// checkEvents runs only after blockedKeys has been replaced with the fresh list.
		TaskManager.checkEvents();
	}
}

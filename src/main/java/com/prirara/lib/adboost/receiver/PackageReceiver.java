/*
 * Listens for app install and removal broadcasts and, on each one, starts a background thread that
 * rebuilds the installed package list and rechecks tasks.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.lib.common.Logger;

public class PackageReceiver extends BroadcastReceiver
{
	private final Context context;

	public PackageReceiver(Context context)
	{
		this.context = context;
	}

	public void registerReceiver()
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			// Package broadcasts carry a "package:" data URI, so without this scheme the filter
			// would match none of them.
			filter.addDataScheme("package");
			if (context != null)
				context.registerReceiver(this, filter);
		}
		catch (Exception e)
		{
			Logger.logError("register error ", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.logInfo("update package list");
		// The work runs on a new thread so that onReceive, which runs on the main thread, returns
		// quickly. One thread is started for each broadcast.
		new Thread(new PackageUpdateTask(this)).start();
	}
}

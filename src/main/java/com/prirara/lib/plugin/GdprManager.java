/*
 * Static hub for the consent flow, holding state that ProtocolDialog and the posted tasks read
 * directly. create runs init once; init loads config, then either replays a stored choice to
 * listeners or schedules GdprDelayedCheck, and finally starts a geo update whose StartupCallback
 * may show the dialog. The dialog can only be posted if the geo result arrives within 2000 ms of
 * initTime; otherwise, with nothing confirmed, the 2500 ms check reports disagree. Each notify
 * walks only the listeners present at that moment, so a listener must be added before the call
 * that should reach it.
 */
package com.prirara.lib.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.GeoManager;
import com.prirara.lib.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GdprManager {
	/**
	 * Set after the first create, so later create calls only replace currentActivity.
	 */
	private static boolean initialized = false;
	public static boolean ready = false;
	/**
	 * Start of the window that showGdprDialogIfQuick measures, taken in create just before init.
	 */
	private static long initTime;
	/**
	 * True from ProtocolDialog.onCreate until setAgreement clears it; while it is set,
	 * GdprDelayedCheck sends nothing.
	 */
	public static boolean dialogShowing = false;
	/**
	 * Notified in insertion order; duplicates are kept and each entry is called.
	 */
	public static List<ConsentListener> listeners = new ArrayList();
	public static Activity currentActivity;
	public static Callback callback;
	public static RegionListener regionListener;
	/**
	 * Dialog tasks are posted here so they run on the main thread whatever thread called in.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public GdprManager() {
	}

	public static void create(Activity activity, Callback callback) {
		currentActivity = activity;

		try {
			if (!initialized) {
				initTime = System.currentTimeMillis();
				init(callback);
				initialized = true;
			}
		} catch (Exception e) {
			Logger.logError("onCreate error!", e);
		}

	}

	// Shows the consent dialog for EU users only if the region became known within 2 seconds of startup
	static void showGdprDialogIfQuick() {
		if (Logger.isDebug()) {
			Logger.logInfo("gdpr init confirm_gdpr=" + PluginConfig.confirmedGdpr + ",iseu=" + PluginConfig.regionCode + ",agree=" + PluginConfig.agreed);
		}

		if (PluginConfig.regionCode == 1 && !PluginConfig.confirmedGdpr) {
			// Example: geo answers 1500 ms after initTime, so the dialog is posted; at 2300 ms it
			// is skipped and the 2500 ms check reports disagree.
			long time = System.currentTimeMillis() - initTime;
			if (Logger.isDebug()) {
				Logger.logInfo("gdpr timeout time=" + time);
			}

			if (time <= 2000L) {
				if (Logger.isDebug()) {
					Logger.logInfo("gdpr show confirm_gdpr=" + PluginConfig.confirmedGdpr + ",iseu=" + PluginConfig.regionCode + ",agree=" + PluginConfig.agreed);
				}

				mainHandler.post(new ShowDialogTask());
			}
		}

	}

	public static void init(Callback callback) {
		try {
			GdprManager.callback = callback;
			// Config is initialised before any PluginConfig flag below is read.
			ConfigManager.getInstance().init();
			if (PluginConfig.confirmedGdpr) {
				if (PluginConfig.agreed) {
					notifyAgree();
				} else {
					notifyDisagree();
				}
			} else if (PluginConfig.dialogEnabled) {
				// Scheduled 500 ms after the 2000 ms dialog window, so a run where no dialog
				// opened and nothing is confirmed ends in a disagree notice.
				mainHandler.postDelayed(new GdprDelayedCheck(), 2500L);
			}

			// Runs in both branches, so the region is refreshed even when a choice is already
			// stored.
			refreshGeo();
		} catch (Exception e) {
			Logger.logError("init error!", e);
		}

	}

	public static void refreshGeo() {
		refreshGeoThen((Callback)null);
	}

	/**
	 * A null callback keeps the one already stored; the geo completion handler here is always a
	 * new StartupCallback.
	 */
	public static void refreshGeoThen(Callback callback) {
		if (callback != null) {
			GdprManager.callback = callback;
		}

		GeoManager.updateGeo(new StartupCallback());
	}

	public static void refreshDataIfStale(Activity activity) {
		currentActivity = activity;
		// Both sides are compared in seconds, since updateTime is milliseconds divided by 1000.
		// Example: updateTime 1000000 ms and now 1600 s give diff 600, so an interval of 600
		// requests an update.
		long time = System.currentTimeMillis() / 1000L;
		long diff = time - PluginConfig.updateTime / 1000L;
		if (Logger.isDebug()) {
			Logger.logInfo("update data time==>" + PluginConfig.updateIntervalSeconds + ",diff==>" + diff);
		}

		if (diff >= (long)PluginConfig.updateIntervalSeconds) {
			ConfigManager.getInstance().requestUpdate();
		}

	}

	public static void onStop(Activity activity) {
	}

	public static void clearListeners(Activity activity) {
		if (listeners.size() > 0) {
			listeners.clear();
		}

	}

	public static void updateGeo() {
		try {
			GeoManager.updateGeo((Callback)null);
		} catch (Exception e) {
			Logger.logError("updateGeo error", e);
		}

	}

	public static String getCountry() {
		return PluginConfig.geoCountry;
	}

	public static String getDeviceId() {
		return ConfigDecoder.getDeviceId();
	}

	public static void setDebug(boolean isDebug) {
		Logger.setDebug(isDebug);
	}

	/**
	 * Uses currentActivity set by create or refreshDataIfStale and is not posted to mainHandler,
	 * so call it on the main thread.
	 */
	public static void showProtocolDialog() {
		new ProtocolDialog(currentActivity).show();
	}

	public static void addListener(ConsentListener listener) {
		// Null is ignored; the same listener added twice is notified twice.
		if (listener != null) {
			listeners.add(listener);
		}

	}

	/**
	 * Listeners run synchronously on the caller's thread in list order.
	 */
	public static void notifyAgree() {
		Iterator iterator = listeners.iterator();

		while(iterator.hasNext()) {
			ConsentListener listener = (ConsentListener)iterator.next();
			listener.agree();
		}

	}

	public static void notifyDisagree() {
		Iterator iterator = listeners.iterator();

		while(iterator.hasNext()) {
			ConsentListener listener = (ConsentListener)iterator.next();
			listener.disagree();
		}

	}

	public static void setRegionListener(RegionListener listener) {
		// Null is ignored, so an existing region listener cannot be cleared here.
		if (listener != null) {
			regionListener = listener;
		}

	}

	public static int isEu() {
		// Reads the stored is_eu value, not PluginConfig.regionCode.
		return AppInitializer.prefs.getInt("is_eu");
	}

	public static void setDialogEnabled(boolean enabled) {
		PluginConfig.dialogEnabled = enabled;
	}

	/**
	 * Same recording steps as ProtocolDialog.setAgreement but without its region check or dismiss;
	 * both prefs are written before listeners are told.
	 */
	public static void confirmGdpr(boolean agree) {
		PluginConfig.agreed = agree;
		AppInitializer.prefs.putBoolean("agree_policy", PluginConfig.agreed);
		PluginConfig.confirmedGdpr = true;
		AppInitializer.prefs.putBoolean("confirm_gdpr", PluginConfig.confirmedGdpr);
		if (agree) {
			notifyAgree();
		} else {
			notifyDisagree();
		}

		if (PluginConfig.callbackOnConfirm && callback != null) {
			callback.onCall();
		}

	}
}

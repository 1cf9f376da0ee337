package com.prirara.lib.plugin;

import android.app.Application;

/**
 * The process-wide context: the host's Application and the persistent prefs store that the whole SDK reads.
 */
public class AppInitializer {
	public static Application application;
	public static Prefs prefs;
	private static final AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	public static void init(Application app) {
		application = app;
		prefs = new Prefs(app);
	}

	// Ads are held back while the consent dialog is up
	public boolean isAdDelayed() {
		return GdprManager.dialogShowing;
	}
}

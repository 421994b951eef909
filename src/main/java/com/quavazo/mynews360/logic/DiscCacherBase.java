/*
 * Holds one process-wide cache directory, taken from the application context in initialize;
 * getAppWideCacheDirectory returns null until initialize has run.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;

import java.io.File;

/**
 *	the app's cache folder on the disc
 */
public class DiscCacherBase {
	private static File _appWideCacheDirectory;

	public static void initialize(Context context) {
		_appWideCacheDirectory = context.getApplicationContext().getCacheDir();
	}

	public static File getAppWideCacheDirectory() {
		return _appWideCacheDirectory;
	}
}

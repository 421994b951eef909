/*
 * Static helpers over the application Context that initialize stores. Every member except
 * getMaxMemory uses _context, so initialize must run before them. getDeviceId also caches its id
 * in memory and in SharedPreferences.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.UUID;

//////////////////////////////////////////////////////////////////////////////////
//
// The device: screen size and density, memory, and this install's id
//
//////////////////////////////////////////////////////////////////////////////////
public class Device {
	private static final String PREFS = "Device";
	private static final String PREFS_DEVICE_ID = "deviceId";

	private static Context _context;
	private static String _deviceId;

	public static void initialize(Context context) {
		// Keeps the application context, not the caller's, so no activity is held by this static
		// field.
		_context = context.getApplicationContext();
	}

	private static DisplayMetrics getMetrics() {
		return _context.getResources().getDisplayMetrics();
	}

	public static Dimensions getScreenSize() {
		DisplayMetrics dm = getMetrics();
		return new Dimensions(dm.widthPixels, dm.heightPixels);
	}

	public static boolean isTablet() {
		// Large and extra-large screen layouts both count as tablets.
		int size = _context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float getDIP(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getMetrics());
	}

	public static int getDIPInt(int dip) {
		// At density 1.5, 10 dip gives 15.0, which rounds to 15.
		return Math.round(getDIP(dip));
	}

	public static int getPxFromSp(int sp) {
		// Sp also scales with the user's font size setting.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getMetrics()));
	}

	public static long getMaxMemory() {
		// The largest heap this process may use, in bytes.
		return Runtime.getRuntime().maxMemory();
	}

	// an id made for this install the first time it is asked for
	public static synchronized String getDeviceId() {
		// Synchronized so that two threads cannot each create a different id. The id is looked up
		// in memory, then in preferences, and only then created and saved with apply. apply writes
		// in the background, and the in-memory copy serves later calls.
		if (_deviceId == null) {
			SharedPreferences prefs = _context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			_deviceId = prefs.getString(PREFS_DEVICE_ID, null);
			if (_deviceId == null) {
				_deviceId = UUID.randomUUID().toString();
				prefs.edit().putString(PREFS_DEVICE_ID, _deviceId).apply();
			}
		}
		return _deviceId;
	}
}

package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 *	starts the app's screens: on top of the current one (with a back stack), or as a
 *	menu screen that replaces the whole stack
 */
public class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void launchWithBackstack(Context context, Class<?> activityClass) {
		launchWithBackstack(context, activityClass, null);
	}

	public static void launchWithBackstack(Context context, Class<?> activityClass, Bundle extras) {
		if (context == null || activityClass == null) {
			return;
		}
		Intent intent = new Intent(context, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launchMenuActivity(Activity activity, Class<?> activityClass) {
		if (activity == null || activityClass == null) {
			return;
		}
		Intent intent = new Intent(activity, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}

/*
 * Static helpers for logging, text, JSON, serialization, URLs and paths, resources, bundle extras
 * and the sign-in prompt. The text and conversion helpers return "", null, -1 or a default instead
 * of throwing on null, blank or malformed input. Other helpers here build on isNEW for their
 * null-or-blank checks. Info and debug logging is gated by MyNewsApp.DEBUG or the caller's always
 * flag.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.SignInActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// Static helpers used throughout the app: logging, strings, urls, resources
//
//////////////////////////////////////////////////////////////////////////////////
public class Utils {
	private static final String TAG = ":Utils:";

	private Utils() {
	}

	////////////////////////////
	// ---- logging ----
	////////////////////////////

	public static void log_e(String tag, String msg, boolean always) {
		// Error lines are written whatever the DEBUG setting. A null message is logged as the text
		// "null".
		Log.e(tag, msg == null ? "null" : msg);
	}

	public static void log_e(String tag, String msg, Throwable e, boolean always) {
		Log.e(tag, msg == null ? "null" : msg, e);
	}

	public static void log_i(String tag, String msg, boolean always) {
		// Written only in a DEBUG build, or when the caller sets always.
		if (MyNewsApp.DEBUG || always) {
			Log.i(tag, msg == null ? "null" : msg);
		}
	}

	public static void log_d(String tag, String msg, boolean always) {
		if (MyNewsApp.DEBUG || always) {
			Log.d(tag, msg == null ? "null" : msg);
		}
	}

	// custom keys for the crash reports, which go to the log here
	public static void setCrashlyticsCustomData(Map<String, String> data) {
		// Passes always as false, so these keys appear only in a DEBUG build.
		log_d(TAG, "Crash report keys: " + data, false);
	}

	////////////////////////////
	// ---- strings ----
	////////////////////////////

	// Null, Empty or Whitespace
	public static boolean isNEW(String s) {
		// Trims first, so a string of only spaces or tabs counts as empty.
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNullEmptyOrWhiteSpace(String s) {
		return isNEW(s);
	}

	public static boolean isValidEmail(String email) {
		// A null email is invalid. Anything else must match Android's EMAIL_ADDRESS pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// html entities and tags to plain text
	public static String decodeAndUnescape(String s) {
		return decodeAndUnescape(s, false);
	}

	// keepLineBreaks keeps the text's own line breaks, which html would fold into spaces
	public static String decodeAndUnescape(String s, boolean keepLineBreaks) {
		if (s == null) {
			return "";
		}
		// "\r\n" is replaced before the lone "\n" and "\r". Otherwise Windows line endings would
		// turn into two breaks instead of one.
		String html = keepLineBreaks ? s.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>") : s;
		// API 24 and up needs the mode flag. Older versions only have the one-argument form.
		String text = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(html).toString();
		// Non-breaking spaces, such as those decoded from &nbsp;, become plain spaces before the
		// trim, so they are also cut from the ends.
		return text.replace('\u00a0', ' ').trim();
	}

	public static String getCardinal(String number) {
		int n;
		try {
			// A null or non-numeric input falls into the catch and gives "".
			n = Integer.parseInt(number.trim());
		} catch (Exception e) {
			return "";
		}
		// 11 to 13 take "th" whatever their last digit. For example, 112 gives 112 % 100 = 12, so
		// "th", while 101 gives 1, so "st".
		if (n % 100 >= 11 && n % 100 <= 13) {
			return "th";
		}
		switch (n % 10) {
			case 1:
				return "st";
			case 2:
				return "nd";
			case 3:
				return "rd";
			default:
				return "th";
		}
	}

	public static String formatDate(Calendar cal, String format) {
		// Locale.US keeps month and day names in English whatever the device's language. A new
		// formatter is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format, Locale.US).format(cal.getTime());
	}

	public static String convertBytesToString(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public static JsonObject convertStringToJsonObject(String json) {
		if (isNEW(json)) {
			return null;
		}
		// Blank input was turned away above. Malformed JSON also gives null here instead of
		// throwing.
		try {
			return new JsonObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JsonArray convertStringToJsonArray(String json) {
		if (isNEW(json)) {
			return null;
		}
		try {
			return new JsonArray(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] Serialize(Serializable obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the object stream into the byte buffer, so it must come before
			// toByteArray.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			log_e(TAG, "Unable to serialize: " + e.getMessage(), false);
			return null;
		}
	}

	public static Object Deserialize(byte[] data) {
		try {
			// Null or corrupt data throws inside the try, so the method returns null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			log_e(TAG, "Unable to deserialize: " + e.getMessage(), false);
			return null;
		}
	}

	////////////////////////////
	// ---- urls and files ----
	////////////////////////////

	// a base url with its scheme and a trailing slash, "" when none is set
	public static String formatUrl(String url) {
		if (isNEW(url)) {
			return "";
		}
		String formatted = url.trim();
		if (!formatted.contains("://")) {
			formatted = "http://" + formatted;
		}
		if (!formatted.endsWith("/")) {
			formatted += "/";
		}
		return formatted;
	}

	public static String combinePaths(boolean trailingSlash, String first, String second) {
		String a = first == null ? "" : first;
		String b = second == null ? "" : second;
		// Slashes are stripped from the end of the first part and the start of the second, so
		// exactly one joins them. For example, "a//" and "//b" give "a/b", or "a/b/" with
		// trailingSlash. A null part counts as "".
		while (a.endsWith("/")) {
			a = a.substring(0, a.length() - 1);
		}
		while (b.startsWith("/")) {
			b = b.substring(1);
		}
		String path = a + "/" + b;
		if (trailingSlash && !path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	public static String createEEditionPdfFilename(String publicationId, String pageId) {
		return "eedition_" + publicationId + "_" + pageId + ".pdf";
	}

	////////////////////////////
	// ---- android ----
	////////////////////////////

	// the id of the drawable of that name, -1 when there is none
	public static int getDrawableId(String name) {
		if (isNEW(name)) {
			return -1;
		}
		Context context = MyNewsApp.getReference();
		// getIdentifier returns 0 when no drawable has that name, and that is mapped to -1.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? -1 : id;
	}

	public static Drawable getDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	// a number extra, whether it was put as a number or as a string
	public static double getExtraNumber(Bundle extras, String key, double defaultValue) {
		if (extras == null) {
			return defaultValue;
		}
		// Accepts numbers of any boxed type, and strings that parse as doubles. For example, "3.5"
		// gives 3.5, while "abc", or a missing key, gives defaultValue.
		Object value = extras.get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static void removeGlobalListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	// opens the sign-in screen; onComplete hears whether the user signed in
	public static void promptToSignIn(Context context, SignInActivity.OnComplete onComplete, Bundle extras) {
		// The listener is stored before the activity starts, so it is in place when SignInActivity
		// reports back.
		SignInActivity.Companion.setOnCompleteListener(onComplete);
		ActivityLauncher.launchWithBackstack(context, SignInActivity.class, extras);
	}
}

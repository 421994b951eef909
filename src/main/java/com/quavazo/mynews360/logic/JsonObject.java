/*
 * Nested values read through the Json* getters are converted from plain org.json instances by
 * reparsing their text, and reads with fallbacks plus a date reader are added. getCalendar parses
 * a string field in CALENDAR_FORMAT with the US locale in the default time zone, and turns a parse
 * failure into JSONException so callers handle one exception type.
 */
package com.quavazo.mynews360.logic;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 *	org.json's JSONObject whose nested objects and arrays come back as JsonObject and JsonArray
 */
public class JsonObject extends JSONObject {
	private static final String		CALENDAR_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public JsonObject(String json) throws JSONException {
		super(json);
	}

	static JsonObject from(JSONObject obj) throws JSONException {
		if (obj == null || obj instanceof JsonObject) {
			return (JsonObject)obj;
		}
		return new JsonObject(obj.toString());
	}

	public JsonObject getJsonObject(String name) throws JSONException {
		return from(getJSONObject(name));
	}

	public JsonObject optJsonObject(String name) throws JSONException {
		// from passes null through, so this gives null when the key is missing or not an object.
		return from(optJSONObject(name));
	}

	public JsonArray getJsonArray(String name) throws JSONException {
		return JsonArray.from(getJSONArray(name));
	}

	public JsonArray optJsonArray(String name) throws JSONException {
		return JsonArray.from(optJSONArray(name));
	}

	public String getString(String name, String fallback) {
		Object value = opt(name);
		// An explicit JSON null is treated like a missing key and gives the fallback; any other
		// value, numbers included, is returned through toString.
		return (value == null || value == NULL) ? fallback : value.toString();
	}

	public Long getLong(String name, long fallback) {
		return optLong(name, fallback);
	}

	public float getFloat(String name) throws JSONException {
		// Narrowing the double to float can lose precision.
		return (float)getDouble(name);
	}

	public Calendar getCalendar(String name) throws JSONException {
		Calendar cal = Calendar.getInstance();
		try {
			// A new SimpleDateFormat each call avoids sharing one instance across threads; parse
			// reads from the start of the text and ignores anything after the seconds.
			cal.setTime(new SimpleDateFormat(CALENDAR_FORMAT, Locale.US).parse(getString(name)));
		} catch (java.text.ParseException e) {
			throw new JSONException("Invalid date in " + name + ": " + getString(name));
		}
		return cal;
	}
}

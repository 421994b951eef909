/*
 * Elements read as objects come back as JsonObject, converting plain org.json instances by
 * reparsing their text. The iterator walks indices 0 to length()-1 and reads each element as an
 * object, so it suits arrays of objects only.
 */
package com.quavazo.mynews360.logic;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *	org.json's JSONArray whose elements come back as JsonObject
 */
public class JsonArray extends JSONArray {

	public JsonArray(String json) throws JSONException {
		super(json);
	}

	static JsonArray from(JSONArray array) throws JSONException {
		if (array == null || array instanceof JsonArray) {
			// null and existing JsonArray instances pass through unchanged; any other array is
			// serialised and parsed again, giving a separate copy.
			return (JsonArray)array;
		}
		return new JsonArray(array.toString());
	}

	public JsonObject getJsonObject(int index) throws JSONException {
		return JsonObject.from(getJSONObject(index));
	}

	public Iterator<JsonObject> iterator() {
		return new Iterator<JsonObject>() {
			private int _index = 0;

			@Override
			public boolean hasNext() {
				return _index < length();
			}

			@Override
			public JsonObject next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				try {
					return getJsonObject(_index++);
				} catch (JSONException e) {
					// Iterator.next cannot throw a checked exception, so an element that is not an
					// object surfaces as IllegalStateException.
					throw new IllegalStateException(e);
				}
			}
		};
	}

	public ArrayList<String> toList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < length(); i++) {
			list.add(optString(i));
		}
		return list;
	}
}

package com.quavazo.mynews360.mtslogic;

import android.util.SparseArray;

import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.Iterator;

/**
 *	a value of a roster entry, shown in the column (RosterField) whose ValueNumber it has
 *	{ "ValueNumber": int, "Value": str }
 */
public class RosterValue {
	private static final String				TAG = ":RosterValue:";
	private int								_valueNumber;
	private String							_value;

	public static SparseArray<RosterValue> fromJson(JsonArray jArray) {
		if (jArray == null) {
			return null;
		}

		try {
			SparseArray<RosterValue> ans = new SparseArray<RosterValue>();

			Iterator<JsonObject> i = jArray.iterator();
			while (i.hasNext()) {
				JsonObject jObj = i.next();
				RosterValue tmp = new RosterValue();
				tmp._valueNumber = jObj.getInt("ValueNumber");
				tmp._value = jObj.getString("Value");
				ans.put(tmp._valueNumber, tmp);
			}
			return ans;
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to parse jsonArray: " + e.getMessage(), e, false);
			return null;
		}
	}

	private RosterValue() {
	}

	// the value as its column shows it
	public String toString(RosterField rosterField) {
		return this._value;
	}
}

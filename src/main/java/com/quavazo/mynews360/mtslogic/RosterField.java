/*
 * Describes one roster column: its label, the value number that links it to a RosterEntry value,
 * and its display order and types. The array parser builds every field, drops the ones that fail,
 * and sorts the rest by display order.
 */
package com.quavazo.mynews360.mtslogic;

import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class RosterField {
	private static final String		TAG = ":RosterField:";
	private long					_id;
	private String					_label;
	private int						_valueLink;
	private int						_displayOrder;
	private int						_valueType;
	private int						_displayType;
	
	/**
	 * Returns null when any required key is missing or has the wrong type, after logging the
	 * error.
	 */
	private static RosterField fromJson(JsonObject jObj) {
		RosterField ans = null;
		
		try {
			ans = new RosterField();
			ans._id = jObj.getLong("Id");
			ans._label = jObj.getString("Label");
			ans._valueLink = jObj.getInt("ValueNumber");
			ans._displayOrder = jObj.getInt("DisplayOrder");
			ans._valueType = jObj.getInt("ValueType");
			ans._displayType = jObj.getInt("DisplayType");
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to parse jsonObj: " + e.getMessage(), e, false);
			return null;
		}
		
		return ans;
	}
	
	public static ArrayList<RosterField> fromJson(JsonArray jArray) {
		if (jArray == null) {
			return null;
		}
		
		try {
			ArrayList<RosterField> ans = new ArrayList<RosterField>();
			
			Iterator<JsonObject> i = jArray.iterator();
			while (i.hasNext()) {
				RosterField tmp = RosterField.fromJson(i.next());
				if (tmp != null) {
					ans.add(tmp);
				}
			}
			// Sorts ascending by display order, so orders 3, 1, 2 become 1, 2, 3; Collections.sort
			// is stable, so fields with equal order keep their JSON order.
			Collections.sort(ans,
							new Comparator<RosterField>() {
								@Override
								public int compare(RosterField o1, RosterField o2) {
									if (o1._displayOrder < o2._displayOrder) {
										return -1;
									} else if (o1._displayOrder > o2._displayOrder) {
										return 1;
									}
									return 0;
								}
							});
			return ans;
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to parse jsonArray: " + e.getMessage(), e, false);
			return null;
		}
	}

	
	private RosterField() {
	}
	
	public int getDisplayType() {
		return this._displayType;
	}
	
	public long getId() {
		return this._id;
	}
	
	public String getLabel() {
		return this._label;
	}
	
	/**
	 * This is the ValueNumber from JSON, the key RosterEntry.getValue uses to find this field's
	 * value.
	 */
	public int getValueLink() {
		return this._valueLink;
	}
	public int getValueType() {
		return this._valueType;
	}
	
	@Override
	public String toString() {
		return this._label;
	}
}

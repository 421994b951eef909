/*
 * Represents one roster entry parsed from JSON, with its values kept in a SparseArray keyed by
 * value number. A RosterField looks a value up through its value link and formats it. The image,
 * entity and creator ids build the photo path.
 */
package com.quavazo.mynews360.mtslogic;

import android.util.SparseArray;

import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.ImageType;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class RosterEntry {
	private static final String				TAG = ":RosterEntry:";
	private long 							_id;
	private long							_entityId;
	private int								_type;
	private long							_creatorId;
	private long							_seasonId;
	private long							_imageId;
	private SparseArray<RosterValue>		_values;
	
	/**
	 * Any exception while reading the required keys or the values is logged and turns into null,
	 * so the array parser can drop this entry.
	 */
	private static RosterEntry fromJson(JsonObject jObj) {
		RosterEntry ans = null;
		
		try {
			long id = jObj.getLong("Id");
			long entityId = jObj.getLong("EntityId");
			int type = jObj.getInt("Type");
			long creatorId = jObj.getLong("CreatorId");
			long seasonId = jObj.getLong("SeasonId");
			long imageId = jObj.optLong("ImageId");
			
			ans = new RosterEntry(id,entityId,type,creatorId,seasonId,imageId);

			// When no values come back, the empty SparseArray made by the constructor is kept, so
			// getValue never looks up in a null map.
			SparseArray<RosterValue> values = RosterValue.fromJson(jObj.getJsonArray("Values"));
			if (values != null) {
				ans._values = values;
			}
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to parse jsonObj: " + e.getMessage(), e, false);
			return null;
		}
		
		return ans;
	}
	
	/**
	 * Returns null for a null array or for an exception during iteration; entries that fail on
	 * their own are skipped, so the list may be shorter than the array.
	 */
	public static ArrayList<RosterEntry> fromJson(JsonArray jArray) {
		if (jArray == null) {
			return null;
		}
		
		try {
			ArrayList<RosterEntry> ans = new ArrayList<RosterEntry>();
			
			Iterator<JsonObject> i = jArray.iterator();
			while (i.hasNext()) {
				RosterEntry tmp = RosterEntry.fromJson(i.next());
				if (tmp != null) {
					ans.add(tmp);
				}
			}
			return ans;
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to parse jsonArray: " + e.getMessage(), e, false);
			return null;
		}
	}
	
	private RosterEntry(long id, long entityId, int type, long creatorId, long seasonId, long imageId) {
		this._id = id;
		this._entityId = entityId;
		this._type = type;
		this._creatorId = creatorId;
		this._seasonId = seasonId;
		this._imageId = imageId;
		this._values = new SparseArray<RosterValue>();
	}
	
	public String getValue(RosterField rosterField) {
		// A field whose value number has no entry here yields an empty string.
		RosterValue v = this._values.get(rosterField.getValueLink());
		if (v == null) {
			return "";
		}
		return v.toString(rosterField);
	}
	
	public long getPlayerId() {
		return this._id;
	}

	// the player's photo on the media server, null when he has none
	public String getImagePath() {
		if (this._imageId <= 0) {
			return null;
		}
		return ImageHandler.getPath(this._imageId, ImageSize.LARGE_144, this._entityId, this._creatorId, ImageType.IMAGE);
	}
}

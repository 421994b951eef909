package com.quavazo.mynews360.logic;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *	an ad spot of the portal's custom config ("ad_settings"), which overrides the portal's
 *	own ad unit for that spot:
 *	{ "Spot": "banner" | "category_list" | "news_insert" | "interstitial", "UnitId", "Width", "Height", "Targets": { key: value } }
 */
public class AdSpot {
	private static final String TAG = ":AdSpot:";

	private String _spot;
	private String _unitId;
	private int _width;
	private int _height;
	private Map<String, String> _targets = new LinkedHashMap<String, String>();

	public static List<AdSpot> fromJson(JsonArray json) {
		List<AdSpot> spots = new ArrayList<AdSpot>();
		for (int i = 0; i < json.length(); i++) {
			try {
				JsonObject jo = json.getJsonObject(i);
				AdSpot spot = new AdSpot();
				spot._spot = jo.getString("Spot");
				spot._unitId = jo.getString("UnitId");
				spot._width = jo.getInt("Width");
				spot._height = jo.getInt("Height");
				JsonObject targets = jo.optJsonObject("Targets");
				if (targets != null) {
					Iterator<String> keys = targets.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						spot._targets.put(key, targets.optString(key));
					}
				}
				spots.add(spot);
			} catch (Exception e) {
				Utils.log_e(TAG, "Invalid ad spot: " + e.getMessage(), false);
			}
		}
		return spots;
	}

	public String getSpot() {
		return _spot;
	}

	// the spot's ad, with the caller's targets added to its own
	public Ad toAd(Map<String, String> targets) {
		Map<String, String> all = new LinkedHashMap<String, String>(_targets);
		if (targets != null) {
			all.putAll(targets);
		}
		return new Ad(_unitId, new AdSize(_width, _height), all);
	}
}

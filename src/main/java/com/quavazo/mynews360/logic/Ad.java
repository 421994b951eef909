/*
 * Holds an ad unit id, a size and targeting pairs, and turns the targeting into an Ad Manager
 * request.
 */
package com.quavazo.mynews360.logic;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *	an ad unit, its size, and the key/values it is targeted with
 */
public class Ad {
	private final String _unitId;
	private final AdSize _size;
	private final Map<String, String> _targets;

	public Ad(String unitId, AdSize size, Map<String, String> targets) {
		_unitId = unitId;
		_size = size;
		// Null targets become an empty map, so getRequest can always iterate. A map that is passed
		// in is kept as is, not copied.
		_targets = targets == null ? new LinkedHashMap<String, String>() : targets;
	}

	public String getUnitId() {
		return _unitId;
	}

	public AdSize getSize() {
		return _size;
	}

	public Map<String, String> getTargets() {
		return _targets;
	}

	/**
	 * Each call builds a new request that adds every pair as custom targeting, in the map's order.
	 */
	public AdManagerAdRequest getRequest() {
		AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
		for (Map.Entry<String, String> target : _targets.entrySet()) {
			builder.addCustomTargeting(target.getKey(), target.getValue());
		}
		return builder.build();
	}
}

/*
 * Describes one analytics hit, either a screen view or an event, in a Serializable object that
 * travels between screens inside an Intent or Bundle under TRACKING_NAME. The single int
 * _trackingType is read as a Tracking.Name360 or a Tracking.NameMyNews value, depending on which
 * of the two flags the factory set; the factories set at most one. Events add a category, action
 * and label, and are built only through for360Event. Extra dimensions and a name suffix can be
 * attached later. The from methods read a tracker back from an Intent, Bundle or serialized bytes,
 * and return null when nothing usable is there.
 */
package com.quavazo.mynews360.logic;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class GTracker implements Serializable {

	public static final String TRACKING_NAME = "com.quavazo.mynews360.TrackingName";
	public static final String NOTIFICATION_TAP = "com.quavazo.mynews360.NotificationTap";
	public static final String DO_NOT_TRACK = "NoTracky!";

	private int _trackingType;
	private boolean _trackFor360;
	private boolean _trackForMyNews;
	private String _appendage;
	private Collection<String> _dims;
	private boolean _isEvent;
	private int _eventCategory;
	private String _eventAction;
	private String _eventLabel;
	private boolean _eventNonInteractive;

	/**
	 * Private, so every instance comes through a factory, which fixes the 360 and MyNews flags;
	 * neither flag has a setter.
	 */
	private GTracker(int type, boolean for360, boolean forMyNews) {
		this(type, null, for360, forMyNews);
	}

	private GTracker(int type, String appendage, boolean for360, boolean forMyNews) {
		this._trackingType = type;
		this._trackFor360 = for360;
		this._trackForMyNews = forMyNews;
		this._appendage = appendage;
	}

	public byte[] serialize() {
		return Utils.Serialize(this);
	}


	// ============= Getters
	public Tracking.Name360 getName360() {
		// A tracker not meant for 360 reports DEFAULT rather than mapping its type through the
		// wrong enum.
		if (this._trackFor360) {
			return Tracking.Name360.fromInt(this._trackingType);
		}

		return Tracking.Name360.DEFAULT;
	}
	public Tracking.NameMyNews getNameMyNews() {
		if (this._trackForMyNews) {
			return Tracking.NameMyNews.fromInt(this._trackingType);
		}

		return Tracking.NameMyNews.DEFAULT;
	}
	/**
	 * Prefers the 360 name when that flag is set. With neither flag set, as with doNotUseThis, it
	 * returns null.
	 */
	public String getName() {
		if (this._trackFor360) {
			return Tracking.Name360.fromInt(this._trackingType).toString();
		}

		if (this._trackForMyNews) {
			return Tracking.NameMyNews.fromInt(this._trackingType).toString();
		}

		return null;
	}

	/**
	 * The category is always mapped through Name360, matching for360Event, the only place that
	 * sets it.
	 */
	public String getEventCategory() {
		return Tracking.Name360.fromInt(this._eventCategory).toString();
	}

	/**
	 * A name "Article" with appendage "Sport" gives "Article Sport"; with no appendage the bare
	 * name is returned.
	 */
	public String getNameWithAppendage() {
		return this.getName() + (this._appendage == null ? "" : " " + this._appendage);
	}


	// ============= Making The Bundle for us
	public void addDim(String val) {
		// The list is created on first use, so getDims stays null until a dim is added or addDims
		// is called.
		if (this._dims == null) {
			this._dims = new ArrayList<>();
		}

		this._dims.add(val);
	}
	public void addTo(Intent it) {
		if (it == null) { return; }
		it.putExtra(TRACKING_NAME, this);
	}
	public void addTo(Bundle b) {
		if (b == null) { return; }
		b.putSerializable(TRACKING_NAME, this);
	}

	public static GTracker from(byte[] gtracker) {
		if (gtracker == null) { return null; }

		Object o = Utils.Deserialize(gtracker);
		// A null result, or an object of any other type, from deserializing is reported as null
		// rather than thrown.
		if (o == null || !(o instanceof GTracker)) {
			return null;
		}

		return (GTracker)o;
	}
	public static GTracker from(Intent i) {
		if (i == null) { return null; }

		Object o = i.getSerializableExtra(TRACKING_NAME);
		if (o == null || !(o instanceof GTracker)) {
			return null;
		}

		return (GTracker)o;
	}
	public static GTracker from(Bundle b) {
		if (b == null) { return null; }

		// addTo(Bundle) stores the tracker itself; older entries may hold serialized bytes
		Object o = b.getSerializable(TRACKING_NAME);
		if (o instanceof GTracker) {
			return (GTracker)o;
		}

		return from(b.getByteArray(TRACKING_NAME));
	}


	// =========== Building method!
	public static GTracker for360Event(Tracking.Name360 category, String action, String label) {
		// Action and label must both be non-empty. The screen type is the category itself, and the
		// hit is marked non-interactive.
		if (Utils.isNEW(action) || Utils.isNEW(label)) { throw new IllegalArgumentException("Action and Label are required for triggers."); }

		GTracker g = new GTracker(category.toInt(), true, false);
		g._isEvent = true;
		g._eventCategory = category.toInt();
		g._eventAction = action;
		g._eventLabel = label;
		g._eventNonInteractive = true;
		return g;
	}

	/**
	 * Here the screen type comes from screenView instead of the category, and the hit stays
	 * interactive by default.
	 */
	public static GTracker for360Event(Tracking.Name360 category, String action, String label, Tracking.Name360 screenView) {
		if (Utils.isNEW(action) || Utils.isNEW(label)) { throw new IllegalArgumentException("Action and Label are required for triggers."); }

		GTracker g = new GTracker(screenView.toInt(), true, false);
		g._isEvent = true;
		g._eventCategory = category.toInt();
		g._eventAction = action;
		g._eventLabel = label;
		return g;
	}

	public static GTracker for360(Tracking.Name360 name360) {
		return new GTracker(name360.toInt(), true, false);
	}
	public static GTracker for360(Tracking.Name360 name360, String appendage) {
		return new GTracker(name360.toInt(), appendage, true, false);
	}
	public static GTracker forMyNews(Tracking.NameMyNews nameMyNews) {
		return new GTracker(nameMyNews.toInt(), false, true);
	}
	public static GTracker forMyNews(Tracking.NameMyNews nameMyNews, String appendage) {
		return new GTracker(nameMyNews.toInt(), appendage, false, true);
	}
	public static GTracker doNotUseThis(String appendage) {
		return new GTracker(0, appendage, false, false);
	}

	public String toString() {
		return this.getNameWithAppendage() + " | for 360: " + this._trackFor360 + " | for MyNews: " + this._trackForMyNews;
	}

	/**
	 * Replaces any dims added earlier with the given collection rather than merging them.
	 */
	public void addDims(Collection<String> trackingDims) {
		this._dims = trackingDims;
	}
	public GTracker appendToName(String appendageToName) {
		this._appendage = appendageToName;
		return this;
	}
	public boolean for360() {
		return this._trackFor360;
	}
	public boolean forMyNews() {
		return this._trackForMyNews;
	}


	// ========== Getters
	public String getAppendage() {
		return this._appendage;
	}
	public Collection<String> getDims() {
		return this._dims;
	}
	public String getEventAction() {
		return this._eventAction;
	}
	public String getEventLabel() {
		return this._eventLabel;
	}
	public int getType() {
		return this._trackingType;
	}
	public boolean isForEvent() {
		return this._isEvent;
	}
	public boolean isNonInteractive() {
		return this._eventNonInteractive;
	}
}

/*
 * Maps screen names to fixed integer codes and sends screen-view hits. Each enum turns a code back
 * into a name, and any unknown code becomes DEFAULT. setPublisherAnalyticsIds replaces the static
 * id list as a whole. trackScreenView reads that list, builds the hit once and writes one debug
 * log line per id. If the ids have never been set, or were set blank, no line is written.
 */
package com.quavazo.mynews360.logic;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// Screen-view analytics: the screens' names, and the hits that go to the
// publisher's analytics ids
//
//////////////////////////////////////////////////////////////////////////////////
public class Tracking {
	private static final String TAG = ":Tracking:";

	/**
	 * Starts empty, so a hit before any ids are set goes nowhere.
	 */
	private static List<String> _publisherAnalyticsIds = Collections.emptyList();

	public enum Name360 {
		DEFAULT(0),
		STORY(1),
		STORY_SHARE(2),
		STORY_TEXT_SPEECH(3),
		STORY_READER(4),
		STORY_EXTERN_LINK(5),
		MEDIA_SHARE(6),
		ALERT(7),
		EVENT_DETAILS(8),
		FORCAST(9),
		LIST_HEADER_CHILD_SELECT(10),
		CATEGORY(11),
		SIGN_IN(12),
		SIGN_UP(13),
		TIPS(14),
		PHOTOS(15),
		VIDEO(16),
		STANDINGS(17),
		STATS(18),
		NEWS(19),
		SCORES(20),
		SCHEDULES(21);

		private final int _value;

		Name360(int value) {
			_value = value;
		}

		public int toInt() {
			return _value;
		}

		/**
		 * Scans the values in order. A code that none of them carries, such as 99, gives DEFAULT
		 * rather than null.
		 */
		public static Name360 fromInt(int value) {
			for (Name360 name : values()) {
				if (name._value == value) {
					return name;
				}
			}
			return DEFAULT;
		}
	}

	public enum NameMyNews {
		DEFAULT(0),
		STORY(1),
		STORY_SHARE(2),
		STORY_TEXT_SPEECH(3),
		MEDIA_SHARE(4);

		private final int _value;

		NameMyNews(int value) {
			_value = value;
		}

		public int toInt() {
			return _value;
		}

		/**
		 * Same lookup as Name360.fromInt, over this app's shorter list of screens.
		 */
		public static NameMyNews fromInt(int value) {
			for (NameMyNews name : values()) {
				if (name._value == value) {
					return name;
				}
			}
			return DEFAULT;
		}
	}

	// comma separated
	public static void setPublisherAnalyticsIds(String ids) {
		// A null or blank string clears the list instead of leaving the old ids in place.
		if (Utils.isNEW(ids)) {
			_publisherAnalyticsIds = Collections.emptyList();
			return;
		}
		// The string is trimmed, then split on commas along with any spaces around them. For
		// example, " a , b,c, " becomes "a , b,c," and then ["a", "b", "c"], because split drops
		// trailing empty pieces. The list is fixed-size.
		_publisherAnalyticsIds = Arrays.asList(ids.trim().split("\\s*,\\s*"));
	}

	public static void trackScreenView(GTracker tracker) {
		trackScreenView(tracker, new HitBuilders.ScreenViewBuilder());
	}

	// the hit goes to each of the publisher's analytics ids
	public static void trackScreenView(GTracker tracker, HitBuilders.ScreenViewBuilder screenView) {
		// Without a tracker, or without a tracker name, nothing is logged.
		if (tracker == null || tracker.getName() == null) {
			return;
		}
		// The hit map is built once and shared by every id in the loop.
		Map<String, String> hit = screenView.build();
		for (String id : _publisherAnalyticsIds) {
			Utils.log_d(TAG, id + " | " + tracker.getNameWithAppendage() + " | " + hit, false);
		}
	}
}

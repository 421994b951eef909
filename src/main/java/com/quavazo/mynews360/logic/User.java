/*
 * Keeps the user in static fields: their id, token, team links, subscriptions and the raw sign-in
 * JSON. load reads the saved JSON at most once, on first use, and read only changes the fields
 * after the whole object has parsed. signIn and registerInWithFacebook call the 360 or MTS API and
 * pass the answer to completeSignIn, which saves it. signOut clears everything and removes the
 * saved copy. Adding or removing a team link writes the new set back into the kept JSON and saves
 * it. Writes hold the class lock. isFollowing and hasTeamLinks read the synchronized set without
 * that lock.
 */
package com.quavazo.mynews360.logic;

import android.content.SharedPreferences;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.api.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

//////////////////////////////////////////////////////////////////////////////////
//
// The signed-in user: signs in and out, registers through Facebook, and holds
// the user's subscriptions and followed teams. The server answers a sign-in with
// the user object
//   { "Id", "FirstName", "LastName", "Token", "Links": [team id], "Subscriptions": [...] }
// which is kept in the preferences until the user signs out.
//
//////////////////////////////////////////////////////////////////////////////////
public class User {
	private static final String TAG = ":User:";
	private static final String SIGN_IN_PATH = "user/signin/do/";
	private static final String FACEBOOK_REGISTER_PATH = "user/register/facebook/";
	private static final String PREFS = "User";
	private static final String PREFS_USER = "user";

	private static boolean _loaded = false;
	private static long _userId = -1;
	private static String _token = "";
	/**
	 * A synchronized set, so that lock-free readers such as isFollowing see a consistent set.
	 * LinkedHashSet keeps insertion order, which is the order the saved Links array is written in.
	 */
	private static final Set<Long> _teamLinks = Collections.synchronizedSet(new LinkedHashSet<Long>());
	private static List<Subscription> _subscriptions = new ArrayList<Subscription>();
	private static JsonObject _json = null;

	private User() {
	}

	private static Api newApi(String path) {
		// The API is chosen by App360.isEnabled() each time it is called.
		return App360.isEnabled() ? new Api360(path, true) : new ApiMts(path, true);
	}

	// the user kept from an earlier sign-in
	private static synchronized void load() {
		// _loaded is set before the read. A saved value that fails to parse is therefore not tried
		// again in this process.
		if (_loaded) {
			return;
		}
		_loaded = true;
		String saved = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_USER, null);
		if (saved != null) {
			// read rejects a null object, so unparseable saved text leaves the user signed out.
			read(Utils.convertStringToJsonObject(saved));
		}
	}

	private static synchronized boolean read(JsonObject json) {
		if (json == null) {
			return false;
		}
		try {
			// getLong throws when Id is missing or not a number. The catch below turns that into
			// false.
			long id = json.getLong("Id");
			// An id of 0 or less is rejected, so a stored id above 0 always means someone is
			// signed in.
			if (id <= 0) {
				return false;
			}
			Set<Long> links = new LinkedHashSet<Long>();
			JsonArray linkArray = json.optJsonArray("Links");
			for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
				links.add(linkArray.getLong(i));
			}
			List<Subscription> subscriptions = Subscription.parse(json.optJsonArray("Subscriptions"));

			// Nothing is assigned until every link and subscription has parsed. A bad entry throws
			// first and leaves the previous user untouched.
			_userId = id;
			_token = json.optString("Token");
			_teamLinks.clear();
			_teamLinks.addAll(links);
			// A null parse result becomes an empty list, so getSubscriptions hands callers a list
			// they can iterate.
			_subscriptions = subscriptions == null ? new ArrayList<Subscription>() : subscriptions;
			_json = json;
			return true;
		} catch (Exception e) {
			Utils.log_e(TAG, "Invalid user: " + e.getMessage(), false);
			return false;
		}
	}

	private static void save() {
		SharedPreferences.Editor editor = MyNewsApp.getSharedPreferences(PREFS).edit();
		// With no JSON (after signOut) the saved user is removed rather than written as "null".
		if (_json == null) {
			editor.remove(PREFS_USER);
		} else {
			editor.putString(PREFS_USER, _json.toString());
		}
		// apply updates the preferences in memory at once and writes to disk in the background.
		editor.apply();
	}

	public static synchronized boolean completeSignIn(JsonObject json) {
		// Marks the user as loaded so a later load cannot replace this answer with an older saved
		// user. This happens even when read fails below.
		_loaded = true;
		if (!read(json)) {
			return false;
		}
		save();
		return true;
	}

	public static boolean signIn(String username, String password) {
		Api api = newApi(SIGN_IN_PATH);
		// The email is trimmed, but the password is sent exactly as typed.
		api.addParam("e", username.trim());
		api.addParam("p", password);
		api.setDlOptions(DownloadOptions.saveResponse(false));
		return completeSignIn(api.downloadAsJsonObject());
	}

	public static Boolean registerInWithFacebook(String facebookId, String email, String firstName, String lastName) {
		Api api = newApi(FACEBOOK_REGISTER_PATH);
		api.addParam("fb", facebookId);
		api.addParam("e", email);
		api.addParam("fn", firstName);
		api.addParam("ln", lastName);
		api.setDlOptions(DownloadOptions.saveResponse(false));
		return completeSignIn(api.downloadAsJsonObject());
	}

	public static synchronized void signOut() {
		// _loaded is set so the saved user removed below is not read back in.
		_loaded = true;
		_userId = -1;
		_token = "";
		_teamLinks.clear();
		_subscriptions = new ArrayList<Subscription>();
		_json = null;
		save();
	}

	public static boolean isSignedIn() {
		load();
		return _userId > 0;
	}

	// -1 when nobody is signed in
	public static long getUserId() {
		load();
		return _userId;
	}

	public static String getToken() {
		load();
		return _token;
	}

	public static List<Subscription> getSubscriptions() {
		load();
		return _subscriptions;
	}

	public static boolean hasSubscriptions() {
		return !getSubscriptions().isEmpty();
	}

	public static boolean hasSubscription(String publicationId) {
		// A null publication id matches nothing.
		if (publicationId == null) {
			return false;
		}
		for (Subscription subscription : getSubscriptions()) {
			// Ids are compared ignoring case, so "abc" matches a subscription for "ABC".
			if (publicationId.equalsIgnoreCase(subscription.getPublicationId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasTeamLinks() {
		load();
		return !_teamLinks.isEmpty();
	}

	public static boolean isFollowing(long teamId) {
		load();
		return _teamLinks.contains(teamId);
	}

	public static synchronized void addTeamLink(long teamId) {
		load();
		_teamLinks.add(teamId);
		saveLinks();
	}

	public static synchronized void removeTeamLink(long teamId) {
		load();
		_teamLinks.remove(teamId);
		saveLinks();
	}

	private static void saveLinks() {
		// With no JSON to hold them, changed links live only in memory and are not saved.
		if (_json == null) {
			return;
		}
		try {
			// The whole set is written as a new Links array. If that fails, save still runs and
			// keeps the JSON from before.
			_json.put("Links", new org.json.JSONArray(new ArrayList<Long>(_teamLinks)));
		} catch (Exception e) {
			Utils.log_e(TAG, "Unable to keep the team links: " + e.getMessage(), false);
		}
		save();
	}
}

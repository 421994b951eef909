/*
 * Carries per-request settings for a download: an optional POST body and headers, four behaviour
 * flags, and public fields for log text, timings, cache info and a redirect pair. Each static
 * factory builds a default instance with one flag changed. The chainable setters let callers add
 * headers or a body afterwards. Equality and hashing look only at the four private flags, so two
 * options with different headers or post data compare equal.
 */
package com.quavazo.mynews360.logic;

import android.util.Pair;

import java.util.HashMap;

public class DownloadOptions {
	public byte[] PostData;
	public HashMap<String, String> Headers;
	public boolean DelayFin;
	public String LogString;
	public String PrestelError;
	public String CacheString;
	public long DlStartTime;
	public long DlResponseDur;
	public long DlStreamDur;
	public long DlCacheDur;
	public Pair<Integer,String> Redirected;

	private Boolean _checkDisk;
	private boolean _saveResponse;
	private boolean _discOnly;
	private boolean _dontParse;

	/**
	 * Defaults are: disk check off, response saved, not disc-only, parsing on. Headers starts
	 * empty, so addHeader never needs a null check.
	 */
	public DownloadOptions() {
		Headers = new HashMap<>();
		_checkDisk = false;
		_saveResponse = true;
		_discOnly = false;
		_dontParse = false;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof DownloadOptions)) { return false; }
		DownloadOptions that = (DownloadOptions)o;
		if (this._checkDisk != that._checkDisk) { return false; }
		if (this._saveResponse != that._saveResponse) { return false; }
		if (this._discOnly != that._discOnly) { return false; }
		return this._dontParse == that._dontParse;
	}

	@Override
	public int hashCode() {
		int hash = 1476234425;
		hash = hash + (_checkDisk != null ? _checkDisk.hashCode() : 0);
		hash = hash * 6819947 + (_saveResponse ? 1 : 0);
		hash = hash * 6819947 + (_discOnly ? 1 : 0);
		hash = hash * 6819947 + (_dontParse ? 1 : 0);
		return hash;
	}
	
	public void setCheckDisk(boolean checkDisk) { this._checkDisk = checkDisk; }
	
	// =========== Easy Constructors!
	public static DownloadOptions checkDisc() {
		DownloadOptions opts = new DownloadOptions();
		opts.setCheckDisk(true);
		return opts;
	}

	public static DownloadOptions saveResponse(boolean saveResponse) {
		DownloadOptions opts = new DownloadOptions();
		opts.setSaveResponse(saveResponse);
		return opts;
	}

	/**
	 * Disc-only also turns on the disk check, and setDiscOnly(true) turns saving off, so the
	 * result reports saveResponse() as false.
	 */
	public static DownloadOptions discOnly() {
		DownloadOptions opts = new DownloadOptions();
		opts.setDiscOnly(true);
		opts.setCheckDisk(true);
		return opts;
	}

	public static DownloadOptions dontParse() {
		DownloadOptions opts = new DownloadOptions();
		opts.setDontParse(true);
		return opts;
	}

	/**
	 * Arguments alternate key and value, so ("Accept", "text/html", "X-A", "1") yields two
	 * headers. An odd count throws before any instance is built, and a repeated key keeps its last
	 * value.
	 */
	public static DownloadOptions withHeaders(String... pairs) {
		if (pairs.length % 2 != 0) { throw new IllegalArgumentException("Paris must be pairs!"); }
		DownloadOptions opts = new DownloadOptions();

		for (int i = 0; i < pairs.length; i += 2) {
			opts.addHeader(pairs[i], pairs[i + 1]);
		}

		return opts;
	}
	
	// ============== Setters!
	public DownloadOptions addHeader(String key, String value) {
		Headers.put(key, value);
		return this;
	}
	public DownloadOptions setPostData(byte[] postData) { PostData = postData; return this; }
	public void setPrestelError(String prestelError) { PrestelError = prestelError; }
	
	
	// ============== Getters
	public Boolean CheckDisk() { return _checkDisk; }
	public boolean discOnlySet() { return _discOnly; }
	public boolean dontParseSet() { return _dontParse; }
	public boolean saveResponse() { return _saveResponse; }
	
	public void setSaveResponse(boolean saveResponse) {
		this._saveResponse = saveResponse;
	}
	
	/**
	 * Saving is set to the inverse of this flag, so call setSaveResponse after this if both must
	 * be chosen explicitly.
	 */
	public void setDiscOnly(boolean discOnly) {
		this._discOnly = discOnly;
		this._saveResponse = !discOnly; 
	}

	public void setDontParse(boolean dontParse) {
		this._dontParse = dontParse;
	}
}

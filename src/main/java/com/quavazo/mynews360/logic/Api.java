/*
 * The shared base for portal API requests. Subclasses supply the base URL and portal id, addParam
 * collects query parameters, and buildFullUrl assembles the URL anew on every call. The download
 * methods pass that URL and the options to Download. Because the URL is rebuilt each time, the
 * device id and user token match the sign-in state at the moment of the call, and equals and
 * hashCode compare freshly built URLs.
 */
package com.quavazo.mynews360.logic;

import java.util.LinkedHashMap;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// A request to one of the portal's APIs. Its URL is
//   <base url><path>?<params>&v=<version>&pid=<portal id>
// and, for the requests that act for this device and its signed-in user (forUser),
//   &device_id=<device id>[&user_token=<signed-in user's token>]
//
//////////////////////////////////////////////////////////////////////////////////
public class Api {
	public static final int DEFAULT_VERSION = 1;

	private final String _baseUrl;
	private final String _portalId;
	private final String _path;
	private final int _version;
	private final boolean _forUser;
	/**
	 * Keeps parameters in the order they were added. Adding a name again replaces its value but
	 * keeps its first position.
	 */
	private final LinkedHashMap<String, String> _params = new LinkedHashMap<String, String>();
	private DownloadOptions _dlOptions;

	protected Api(String baseUrl, String portalId, String path, int version, boolean forUser, DownloadOptions dlOptions) {
		// A null base URL or portal id becomes an empty string in the URL.
		_baseUrl = baseUrl == null ? "" : baseUrl;
		_portalId = portalId == null ? "" : portalId;
		_path = path;
		_version = version;
		_forUser = forUser;
		_dlOptions = dlOptions;
	}

	public void addParam(String name, Object value) {
		// A null value is sent as an empty string, and anything else as its toString().
		_params.put(name, value == null ? "" : value.toString());
	}

	public DownloadOptions getDlOptions() {
		return _dlOptions;
	}

	public void setDlOptions(DownloadOptions dlOptions) {
		_dlOptions = dlOptions;
	}

	public String buildFullUrl() {
		// Leading slashes and trailing question marks are stripped, so "/publication/get/?"
		// becomes "publication/get/".
		String path = _path;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("?")) {
			path = path.substring(0, path.length() - 1);
		}

		QueryBuilder query = new QueryBuilder();
		for (Map.Entry<String, String> param : _params.entrySet()) {
			query.addParam(param.getKey(), param.getValue());
		}
		// The version and portal id always follow the caller's parameters.
		query.addParam("v", Integer.toString(_version));
		query.addParam("pid", _portalId);
		if (_forUser) {
			query.addParam("device_id", Device.getDeviceId());
			// The device id goes with every forUser request, and the token only while someone is
			// signed in.
			if (User.isSignedIn()) {
				query.addParam("user_token", User.getToken());
			}
		}
		return query.appendTo(_baseUrl + path);
	}

	public byte[] download() {
		return Download.stream(buildFullUrl(), _dlOptions);
	}

	public JsonObject downloadAsJsonObject() {
		return Download.streamAsJsonObject(buildFullUrl(), _dlOptions);
	}

	public JsonArray downloadAsJsonArray() {
		return Download.streamAsJsonArray(buildFullUrl(), _dlOptions);
	}

	public <T> T downloadAsJackson(iJackson<T> jackson) {
		return Download.<T>streamAsJackson(jackson, buildFullUrl(), _dlOptions);
	}

	// requests are equal when they ask for the same thing
	@Override
	public boolean equals(Object o) {
		// Both URLs are rebuilt, so two requests made under different sign-in states can compare
		// unequal. The options must be equal too, or both null.
		if (!(o instanceof Api)) {
			return false;
		}
		Api other = (Api) o;
		return buildFullUrl().equals(other.buildFullUrl())
				&& (_dlOptions == null ? other._dlOptions == null : _dlOptions.equals(other._dlOptions));
	}

	@Override
	public int hashCode() {
		// Uses only the URL. Equal requests share a URL, so they also share a hash.
		return buildFullUrl().hashCode();
	}
}

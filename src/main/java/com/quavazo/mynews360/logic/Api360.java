package com.quavazo.mynews360.logic;

/**
 *	a request to the 360 portal's API, at the portal url that initialize() was given
 */
public class Api360 extends Api {
	private static String _url = "";
	private static String _portalId = "";

	public static void initialize(String url, String portalId) {
		_url = Utils.formatUrl(url);
		_portalId = portalId;
	}

	public Api360(String path, boolean forUser) {
		this(path, DEFAULT_VERSION, forUser, null);
	}

	public Api360(String path, int version, boolean forUser) {
		this(path, version, forUser, null);
	}

	public Api360(String path, int version, boolean forUser, DownloadOptions dlOptions) {
		super(_url, _portalId, path, version, forUser, dlOptions);
	}
}

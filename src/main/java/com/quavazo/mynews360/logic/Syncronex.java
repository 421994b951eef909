package com.quavazo.mynews360.logic;

//////////////////////////////////////////////////////////////////////////////////
//
// Syncronex, the publisher's subscription service, meters the stories that a
// reader without a subscription may read. Its meter for this device (and signed-in
// user) is asked for after start-up:
//   GET <base url>meter/status/?device_id=<id>[&user_id=<id>]
//   -> { "CanAccess": bool, "ViewsRemaining": int }
// Until it answers, the reader may not read metered stories and has no views left.
//
//////////////////////////////////////////////////////////////////////////////////
public class Syncronex {
	private static final String TAG = ":Syncronex:";
	private static final String METER_STATUS_PATH = "meter/status/";

	private static String _baseUrl = null;
	private static boolean _canAccessContent = false;
	private static int _viewsRemaining = 0;

	public static void initialize(String baseUrl) {
		_baseUrl = Utils.formatUrl(baseUrl);
	}

	public static boolean usingSycronex() {
		return !Utils.isNEW(_baseUrl);
	}

	// asks the meter; runs off the main thread
	public static void initializePost() {
		if (!usingSycronex()) {
			return;
		}
		QueryBuilder query = new QueryBuilder();
		query.addParam("device_id", Device.getDeviceId());
		if (User.isSignedIn()) {
			query.addParam("user_id", Long.toString(User.getUserId()));
		}
		JsonObject status = Download.streamAsJsonObject(query.appendTo(_baseUrl + METER_STATUS_PATH), DownloadOptions.saveResponse(false));
		if (status == null) {
			Utils.log_e(TAG, "No meter status", false);
			return;
		}
		_canAccessContent = status.optBoolean("CanAccess", false);
		_viewsRemaining = status.optInt("ViewsRemaining", 0);
	}

	public static boolean canAccessContent() {
		return _canAccessContent;
	}

	public static int getViewsRemaining() {
		return _viewsRemaining;
	}
}

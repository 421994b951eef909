/*
 * Shows one event's details by building an HTML page around remote widget scripts and loading it
 * into a WebView. onCreate reads the event id, sport, gender filter, type and level from the
 * intent extras. When the "translate" extra is set, TranslateEntryIdTask first asks the server to
 * map the id to a portal event id, and the page is built only after the answer arrives. Taps on
 * team links look up the team in the background and open the team screen, and map links open
 * outside the app. The pending team lookup is cancelled in onPause.
 */
package com.quavazo.mynews360;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.Tracking;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.Team;
import com.quavazo.mynews360.mtsapi.TeamLevel;
import com.quavazo.mynews360.mtslogic.FilterGender;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsActivity extends MyNewsActivity {
	private static final String TAG = "==Event Details==";
	
	/**
	 * -1 means no event to show; createView sends the user to the start screen while it is still
	 * -1.
	 */
	private long _EventId = -1;
	private boolean _Translate = false;
	private long _SportId = -1;
	private FilterGender _GenderFilter = FilterGender.BOYS;
	private String _Level = "";
	private int _type = 0;

	private ProgressBar _ProgressBar = null;
	/**
	 * Holds the latest team lookup so onPause can cancel it; a cancelled task never launches the
	 * team screen.
	 */
	private AsyncTask<Void, Void, Team> _teamTask = null;

	/**
	 * Server path used by TranslateEntryIdTask to turn an entry id into a portal event id.
	 */
	private static final String EVENT_TRANSLATE_PATH 		= "portal/event/translate/?";

	@Override
	public GTracker getTrackingName() {
		return GTracker.for360(Tracking.Name360.EVENT_DETAILS);
	}

	@Override
	public void onPause() {
		// cancel(true) may interrupt doInBackground, and AsyncTask skips onPostExecute for a
		// cancelled task.
		if(_teamTask != null)
			_teamTask.cancel(true);
		
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details_activity);
		
		Intent intent = getIntent();
		
		// The last argument is the default used when an extra is missing; for the event id that
		// default is the -1 "no event" marker.
		_EventId = (long) Utils.getExtraNumber(intent.getExtras(), "eventId", -1);
		_Translate = intent.getBooleanExtra("translate", false);
		_SportId = (long) Utils.getExtraNumber(intent.getExtras(), "sportId", -1);
		// A missing gender extra falls back to code 0 before FilterGender.from converts it.
		_GenderFilter = FilterGender.from((int) Utils.getExtraNumber(intent.getExtras(), "genderFilter", 0));
		_type = (int)Utils.getExtraNumber(intent.getExtras(),"type", 0);
		_Level = intent.getStringExtra("level");

		_ProgressBar = (ProgressBar)findViewById(R.id.pbProgressBar);
		
		// With translation, createView runs later from the task's onPostExecute on the UI thread,
		// not here.
		if (_Translate)
		{
			new TranslateEntryIdTask(_EventId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
			createView();
	}
	
	private void createView() {
		// Reached both when the extra was missing and when translation failed, since both leave
		// the id at -1.
		if (_EventId == -1) {
			ActivityLauncher.launchMenuActivity(this, PortalSettings.getStartScreen());
			return;
		}			

		WebView wvWebView = (WebView) findViewById(R.id.wvWebView);
		
		// The media URL is the prefix for the script paths, and the web URL is passed to main.js
		// as weburi and also becomes the page's base URL when the page is loaded.
		String uriFormatted = AppMts.getUrlFormatted();
		String mediauriFormatted = AppMts.getUrlMediaFormatted();
		Utils.log_d(TAG, AppMts.getUrlMediaFormatted() + "js/widgets/main.js?weburi=" + uriFormatted + "&portalid=" + AppMts.getPortalId() + "&mediauri=" + mediauriFormatted, false);

		// The inline script runs once, on the widgets' 'widgetsloaded' event, and blocks clicks on
		// every anchor except map and team links.
		String layoutFile = "<!DOCTYPE html>";
		layoutFile += "<html>";
		layoutFile += "\t<head>";
		layoutFile += "\t\t<script type='text/javascript' src='" + mediauriFormatted + "js/jquery.js'></script>";
		layoutFile += "\t\t<script type='text/javascript' src='" + mediauriFormatted + "js/widgets/main.js?weburi=" + uriFormatted + "&portalid=" + AppMts.getPortalId() + "&mediauri=" + mediauriFormatted + "'></script>";
		layoutFile += "\t\t<script type='text/javascript'>";
		layoutFile += "\t\t\t_MTS_JQUERY(document).one('widgetsloaded', function ()";
		layoutFile += "\t\t\t{";
		layoutFile +=  "\t\t\t\tvar anchors = document.getElementsByTagName(\"a\");";
		layoutFile += "\t\t\t\tfor (var i = 0; i < anchors.length; i++)";
		layoutFile += "\t\t\t\t{";
		// step over Google map and team links, disable all other links
		layoutFile += "\t\t\t\t\tif ($(anchors[i]).attr('href').indexOf('maps.google.com') >= 0 " +
								"|| $(anchors[i]).attr('href').indexOf('/team/') >= 0)";
		layoutFile += "\t\t\t\t\t\tcontinue;";
		layoutFile += "\t\t\t\t\tanchors[i].onclick = function() { return false ; };";
		layoutFile += "\t\t\t\t}";
		layoutFile += "\t\t\t});";
		layoutFile += "\t\t</script>";
		layoutFile += "\t</head>";

		layoutFile += "\t<body>";
		// The CSS hides the widget's tab buttons and report button and moves .hlOpen down 40px,
		// the height of the spacer below.
		layoutFile += "\t\t<style type='text/css'>";
		layoutFile += "\t\t\tdiv.topTabsBtnCtr { display: none; }";
		layoutFile += "\t\t\t#reportButton { display: none; }";
		layoutFile += "\t\t\t.hlOpen { top: 40px; }";
		layoutFile += "\t\t</style>";
		// 40px spacer at the top of the page
		layoutFile += "\t\t<div style='height:40px'>&nbsp;</div>";
		layoutFile += "\t\t<div class='event_content_widget'>";
		// The event widget finds the event to render through this hidden 'id' input inside its
		// container.
		layoutFile += "\t\t\t<input type='hidden' name='id' value='" + _EventId + "' />";
		layoutFile += "\t\t\t<input type='hidden' name='disGMapApi' value='true' />";
		layoutFile += "\t\t</div>";
		
		layoutFile += "\t</body>";
		layoutFile += "</html>";

		wvWebView.setWebViewClient(new MyWebViewClient());
		wvWebView.setWebChromeClient(new MyWebChromeClient());
		// JavaScript must be enabled for jQuery and the widget scripts to run at all.
		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		// fixed browser user agent string
		wvWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
		wvWebView.requestFocus(View.FOCUS_DOWN);
		// Takes focus on each press or release so the page gets key input; returning false lets
		// the WebView still handle the touch itself.
		wvWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
		
		// With this base URL the page gets the web host's origin, so its relative requests resolve
		// against that host.
		wvWebView.loadDataWithBaseURL(uriFormatted, layoutFile, "text/html", "UTF-8", null);
	}	

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner is shown while the page loads and hidden again when the load finishes.
			_ProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			_ProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUri(request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUri(url);
		}

		/**
		 * Always returns true, so the WebView never navigates on its own; links that are neither
		 * team nor map links are simply dropped.
		 */
		private boolean handleUri(final String uri) {
			String uri_string = uri.replace("'","");
			if (uri_string.contains("/team/"))
			{
				String root_uri = AppMts.getUrlFormatted();
				int index = 0;
				// The root is cut off only when the link is longer than it; otherwise the whole
				// link is split.
				if (root_uri.length() < uri_string.length())
					index = AppMts.getUrlFormatted().length();
				// Example: root R and link R + "/team/42" leave "/team/42", which splits into "",
				// "team", "42", so part 2 is the team id 42.
				String[] uri_parts = uri_string.substring(index).split("/");
				Sport.getSportById(_SportId, _GenderFilter);
				if (uri_parts.length >= 3)
				{
					long teamId = -1;
					try {
						teamId = Long.parseLong(uri_parts[2]);
					}
					catch (Exception e)
					{
						// not a team id, leave it at -1
					}
					// A part that is not a number, or an id below 1, leaves the tap with no
					// effect.
					if (teamId >= 1) {
						final long teamId_final = teamId;
						_teamTask = new AsyncTask<Void, Void, Team>() {
							@Override
							protected Team doInBackground(Void... params) {
								if (isCancelled())
									return null;

								return Team.getTeamInfo(teamId_final);
							}

							@Override
							protected void onPostExecute(Team team) {
								if (isCancelled())
									return;

								if (team != null) {
									Bundle bundle = new Bundle();
									// The team screen gets the team's own sport, gender and level
									// name, plus type 1, not this screen's filters.
									bundle.putLong("sportId", team.getSportId());
									bundle.putInt("genderFilter", team.getGender());
									bundle.putInt("type", 1);
									bundle.putString("level", TeamLevel.getDisplayNameById(team.getLevel()));
									bundle.putLong("teamId", teamId_final);
									adSportName = Sport.getSportById(team.getSportId(), FilterGender.from(team.getGender())).getInternalName();
									adTeamName = team.getName();
									ActivityLauncher.launchWithBackstack(EventDetailsActivity.this, TeamViewActivity.class, bundle);
								}
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			else
			if (uri_string.contains("maps.google.com")) {
				// Opens the map link in whatever app handles ACTION_VIEW.
				Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse(uri_string));
				startActivity(intent);
			}
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Forwards the page's console output to the debug log; returning true marks the
			// message as handled.
			Utils.log_d(TAG, cm.message() + " -- From line "
					+ cm.lineNumber() + " of "
					+ cm.sourceId(), false);
			return true;
		}
	}

	private class TranslateEntryIdTask extends AsyncTask<Void, Void, Long> {
		private long mEntryId;
		
		public TranslateEntryIdTask(long entryId) {
			mEntryId = entryId;
		}
		
		@Override
		protected void onPreExecute() {
			if (isCancelled()) 
				return;

			_ProgressBar.setVisibility(View.VISIBLE);		
		}
		
		@Override
		protected Long doInBackground(Void... params) {
			if (isCancelled())
				return null;
			
			// The request sends the portal id, the current _EventId, the sport id and the gender
			// code.
			Api api = new ApiMts(EVENT_TRANSLATE_PATH, false);
			api.addParam("portal_id", AppMts.getPortalId());
			api.addParam("entry_id", _EventId);
			api.addParam("sport_id", _SportId);
			api.addParam("gender", _GenderFilter.getIntValue());
	        JSONObject jsonObject = api.downloadAsJsonObject();
	        // Returns null when the download fails, the key is missing or its value is not a long;
	        // onPostExecute turns each of these into -1.
	        if (jsonObject != null && jsonObject.has("PortalEventId")) {
	        	try {
					return jsonObject.getLong("PortalEventId");
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
	        }
	        
	        return null;
		}
		
		@Override
		protected void onPostExecute(Long eventId) {
			// Any failure or cancellation sets the id to -1, so createView then goes to the start
			// screen.
			if (!isCancelled() && eventId != null)
				_EventId = eventId;
			else
				_EventId = -1;

			// Hidden before createView, which shows the spinner again once the page starts
			// loading.
			_ProgressBar.setVisibility(View.GONE);
			createView();
		}
	}
}

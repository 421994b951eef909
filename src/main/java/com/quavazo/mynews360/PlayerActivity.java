/*
 * Shows one player by downloading the whole roster of the player's team on a pool thread in
 * onCreate, then picking the entry whose player id matches. The roster's field list drives the
 * layout: it decides which values are joined into the name line and which become separate lines,
 * in field order. onDestroy cancels the download so a late result is ignored.
 */
package com.quavazo.mynews360;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavazo.mynews360.logic.SmartImageViewDl;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.TeamRoster;
import com.quavazo.mynews360.mtslogic.RosterEntry;
import com.quavazo.mynews360.mtslogic.RosterField;

//////////////////////////////////////////////////////////////////////////////////
//
// A player: his photo and his entry in his team's roster. The fields whose label holds "name"
// make up his name, the other fields are listed as "label: value".
// Extras: playerId, teamId (long).
//
//////////////////////////////////////////////////////////////////////////////////
public class PlayerActivity extends MyNewsActivity {
	private static final String TAG = "==Player==";

	private long _playerId = -1;
	private long _teamId = -1;

	private ProgressBar _progressBar = null;
	private AsyncTask<Void, Void, TeamRoster> _rosterTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);

		Bundle extras = getIntent().getExtras();
		// Both ids are cast to long, and a missing extra gives -1.
		_playerId = (long) Utils.getExtraNumber(extras, "playerId", -1);
		_teamId = (long) Utils.getExtraNumber(extras, "teamId", -1);

		_progressBar = (ProgressBar) findViewById(R.id.pbProgressBar);

		_rosterTask = new AsyncTask<Void, Void, TeamRoster>() {
			@Override
			protected TeamRoster doInBackground(Void... params) {
				if (isCancelled())
					return null;

				return TeamRoster.downloadTeamRoster(_teamId);
			}

			@Override
			protected void onPostExecute(TeamRoster roster) {
				if (isCancelled())
					return;

				_progressBar.setVisibility(View.GONE);
				showPlayer(roster);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		if (_rosterTask != null)
			_rosterTask.cancel(true);

		super.onDestroy();
	}

	private void showPlayer(TeamRoster roster) {
		RosterEntry player = null;
		if (roster != null) {
			// A linear search where the first match wins. A null roster and a missing player both
			// fall through to the error message.
			for (RosterEntry entry : roster.getEntries()) {
				if (entry.getPlayerId() == _playerId) {
					player = entry;
					break;
				}
			}
		}
		if (player == null) {
			Utils.log_e(TAG, "Player " + _playerId + " is not in the roster of team " + _teamId, false);
			findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
			return;
		}

		// Starts empty, and each name field is appended after a space and then trimmed, so "Ann"
		// then "Lee" give "Ann Lee" with no leading blank.
		String name = "";
		LinearLayout info = (LinearLayout) findViewById(R.id.playerInfo);
		for (RosterField field : roster.getFields()) {
			String value = player.getValue(field);
			// toLowerCase uses the default locale; labels such as "First Name" and "Last Name"
			// both go to the name line, in the roster's field order.
			if (field.getLabel().toLowerCase().contains("name")) {
				name = (name + " " + value).trim();
			}
			else {
				TextView line = new TextView(this);
				line.setText(field.getLabel() + ": " + value);
				info.addView(line);
			}
		}
		((TextView) findViewById(R.id.playerName)).setText(name);

		if (player.getImagePath() != null) {
			SmartImageViewDl photo = (SmartImageViewDl) findViewById(R.id.photo);
			photo.setVisibility(View.VISIBLE);
			photo.setUrl(player.getImagePath(), true);
		}
	}
}

/*
 * Shows a list of teams and downloads it again on a pool thread each time the screen resumes. A
 * school id of zero or more selects that school's teams; otherwise the list holds the teams the
 * signed-in user follows. onCreate reads the school id and the progress bar once. onResume chooses
 * between the sign-in prompt and a download, and the result reaches showTeams on the main thread,
 * which rebuilds the list from scratch. Each row starts its own logo download and, when tapped,
 * opens the team view with the team's sport, gender, level and id, while onDestroy cancels a
 * pending download.
 */
package com.quavazo.mynews360;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.Team;
import com.quavazo.mynews360.mtsapi.TeamLevel;
import com.quavazo.mynews360.mtslogic.ITeamLogoDownloader;
import com.quavazo.mynews360.mtslogic.ImageHandler;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A list of teams: a school's teams (extra schoolId), or else the teams that the
// signed-in user follows. A team opens its team view.
//
//////////////////////////////////////////////////////////////////////////////////
public class MyTeamsActivity extends MyNewsActivity {
	private static final String TAG = "==My Teams==";

	/**
	 * -1 means no school: any negative id selects the followed-teams mode, both in onResume and in
	 * the background download.
	 */
	private long _schoolId = -1;

	private ProgressBar _progressBar = null;
	/**
	 * Held so onResume can skip starting a second download while one is still pending or running,
	 * and so onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, ArrayList<Team>> _teamsTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_teams_activity);

		// The number is cast to long, and a missing extra gives -1, which selects the
		// followed-teams mode.
		_schoolId = (long) Utils.getExtraNumber(getIntent().getExtras(), "schoolId", -1);

		_progressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
	}

	// reloaded each time, so that a team followed or unfollowed in its team view shows here
	@Override
	protected void onResume() {
		super.onResume();

		TextView message = (TextView) findViewById(R.id.tvMessage);
		// Followed teams need a signed-in user, but a school's list does not. The list is emptied
		// here so teams shown before a sign-out do not stay on screen when the screen resumes.
		if (_schoolId < 0 && !User.isSignedIn()) {
			_progressBar.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.llTeamList)).removeAllViews();
			message.setText(R.string.MyTeamsSignIn);
			message.setVisibility(View.VISIBLE);
			return;
		}
		// A download that is still pending or running is left to finish rather than started again,
		// and its result still refreshes the list.
		if (_teamsTask != null && _teamsTask.getStatus() != AsyncTask.Status.FINISHED)
			return;

		message.setVisibility(View.GONE);
		_progressBar.setVisibility(View.VISIBLE);
		_teamsTask = new AsyncTask<Void, Void, ArrayList<Team>>() {
			@Override
			protected ArrayList<Team> doInBackground(Void... params) {
				if (isCancelled())
					return null;

				// Read on the pool thread; _schoolId is written only in onCreate, before any task
				// starts.
				if (_schoolId >= 0)
					return Team.getPortalTeams(_schoolId);
				return Team.getUserFollowedTeams();
			}

			@Override
			protected void onPostExecute(ArrayList<Team> teams) {
				if (isCancelled())
					return;

				_progressBar.setVisibility(View.GONE);
				showTeams(teams);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		if (_teamsTask != null)
			_teamsTask.cancel(true);

		super.onDestroy();
	}

	private void showTeams(ArrayList<Team> teams) {
		LinearLayout list = (LinearLayout) findViewById(R.id.llTeamList);
		// Cleared first because onResume reloads each time; without this, every resume would
		// append the teams again.
		list.removeAllViews();

		// null means the download failed and is logged, while an empty list just means no teams;
		// both show the same message.
		if (teams == null || teams.size() == 0) {
			if (teams == null)
				Utils.log_e(TAG, "Unable to download the teams", false);
			TextView message = (TextView) findViewById(R.id.tvMessage);
			message.setText(R.string.NoTeamsWereFound);
			message.setVisibility(View.VISIBLE);
			return;
		}

		for (final Team team : teams) {
			// Inflated with the list as parent but not attached, so the row gets the list's layout
			// params; addView at the end of the loop attaches it.
			View item = getLayoutInflater().inflate(R.layout.myteams_grid, list, false);
			((TextView) item.findViewById(R.id.tvTeamName)).setText(team.getName());
			((TextView) item.findViewById(R.id.tvTeamSportLevel)).setText(team.getSportLevelDesc());

			if (team.hasLogo()) {
				final ImageView logo = (ImageView) item.findViewById(R.id.ivTeamLogo);
				// Each row downloads its logo on its own at 64 by 64, and the final ImageView lets
				// the callback set the bitmap on this row. On error the row keeps whatever image
				// the layout gives it.
				ImageHandler.newTeamLogoHandler(new Dimensions(64, 64), team.getId(), this).download(new ITeamLogoDownloader() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						logo.setImageBitmap(bitmap);
					}

					@Override
					public void onError() {
					}
				});
			}

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("sportId", team.getSportId());
					bundle.putInt("genderFilter", team.getGender());
					// The team view reads teamId, sportId and genderFilter from this bundle; type
					// 1 and the level's display name travel with them.
					bundle.putInt("type", 1);
					bundle.putString("level", TeamLevel.getDisplayNameById(team.getLevel()));
					bundle.putLong("teamId", team.getId());
					ActivityLauncher.launchWithBackstack(MyTeamsActivity.this, TeamViewActivity.class, bundle);
				}
			});
			list.addView(item);
		}
	}
}

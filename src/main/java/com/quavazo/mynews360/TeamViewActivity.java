/*
 * Shows one team. onCreate reads the ids from the extras, sets the ad's sport and starts
 * DownloadTeamTask, which fetches the team, then its schedule, then its roster on a pool thread.
 * Back on the main thread, the results fill the header, the schedule list and the roster table,
 * and each part shows its own empty message when its data is missing. The roster table redraws
 * itself after a header tap sorts it. A tap on the follow area toggles following in a second task,
 * the button is redrawn from User's state afterwards, and onDestroy cancels both tasks.
 */
package com.quavazo.mynews360;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.Team;
import com.quavazo.mynews360.mtsapi.TeamRoster;
import com.quavazo.mynews360.mtsapi.TeamSchedule;
import com.quavazo.mynews360.mtslogic.FilterGender;
import com.quavazo.mynews360.mtslogic.ITeamLogoDownloader;
import com.quavazo.mynews360.mtslogic.ImageHandler;
import com.quavazo.mynews360.mtslogic.RosterEntry;
import com.quavazo.mynews360.mtslogic.RosterField;
import com.quavazo.mynews360.mtslogic.TeamScheduleEntry;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A team of the portal: its name and sport, the follow button (signed-in users
// only), its season schedule and its roster, sorted by the column whose label
// is tapped. A game opens its event details, a player his roster entry.
// Extras: teamId, sportId (long), genderFilter (int), type, level.
//
//////////////////////////////////////////////////////////////////////////////////
public class TeamViewActivity extends MyNewsActivity {
	private static final String TAG = "==Team View==";

	private long _teamId = -1;
	private long _sportId = -1;
	/**
	 * The BOYS default is replaced in onCreate by FilterGender.from on the genderFilter extra.
	 */
	private FilterGender _genderFilter = FilterGender.BOYS;

	private ProgressBar _progressBar = null;
	private AsyncTask<Void, Void, Team> _teamTask = null;
	/**
	 * Kept so a tap while a toggle is still pending or running is ignored, and so onDestroy can
	 * cancel it.
	 */
	private AsyncTask<Void, Void, Boolean> _followTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_view_activity);

		Bundle extras = getIntent().getExtras();
		_teamId = (long) Utils.getExtraNumber(extras, "teamId", -1);
		_sportId = (long) Utils.getExtraNumber(extras, "sportId", -1);
		// The extra is read as a number and cast to int before conversion, and a missing extra
		// becomes 0.
		_genderFilter = FilterGender.from((int) Utils.getExtraNumber(extras, "genderFilter", 0));

		// the banner ad is targeted at the team's sport
		Sport sport = Sport.getSportById(_sportId, _genderFilter);
		// When no sport matches, adSportName keeps its inherited value.
		if (sport != null)
			adSportName = sport.getInternalName();

		_progressBar = (ProgressBar) findViewById(R.id.pbProgressBar);

		findViewById(R.id.llFollowArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFollowing();
			}
		});

		// The task fills its own fields in doInBackground and reads them in onPostExecute, which
		// AsyncTask runs after doInBackground finishes, so the main thread sees the finished
		// values.
		_teamTask = new DownloadTeamTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		if (_teamTask != null)
			_teamTask.cancel(true);
		if (_followTask != null)
			_followTask.cancel(true);

		super.onDestroy();
	}

	///////////////////////////////////////////////////////////////////////////////
	// the team, its schedule and its roster
	///////////////////////////////////////////////////////////////////////////////

	private class DownloadTeamTask extends AsyncTask<Void, Void, Team> {
		/**
		 * These fields keep their defaults when the schedule is missing or the roster download
		 * fails, and the show methods turn those defaults into empty messages.
		 */
		private String _scheduleTitle = "";
		private ArrayList<TeamScheduleEntry> _schedule = null;
		private TeamRoster _roster = null;

		@Override
		protected Team doInBackground(Void... params) {
			if (isCancelled())
				return null;

			Team team = Team.getTeamInfo(_teamId);
			// Without the team, nothing else is downloaded and onPostExecute shows the error view.
			if (team == null)
				return null;

			// the schedule's entries are kept in TeamSchedule's static fields: copy them
			if (TeamSchedule.getTeamSchedule(_teamId) != null && TeamSchedule.getScheduleEntries() != null) {
				_scheduleTitle = TeamSchedule.getScheduleTitle();
				_schedule = new ArrayList<TeamScheduleEntry>(TeamSchedule.getScheduleEntries());
			}
			// A failed roster download leaves null, which showRoster turns into the no-roster
			// message while the team is still shown.
			_roster = TeamRoster.downloadTeamRoster(_teamId);
			return team;
		}

		@Override
		protected void onPostExecute(Team team) {
			if (isCancelled())
				return;

			_progressBar.setVisibility(View.GONE);
			if (team == null) {
				Utils.log_e(TAG, "Unable to download team " + _teamId, false);
				findViewById(R.id.teamviewerror).setVisibility(View.VISIBLE);
				return;
			}

			// The schedule and roster render independently, so either can be empty while the team
			// and the other part show.
			showTeam(team);
			showSchedule(team, _scheduleTitle, _schedule);
			showRoster(_roster);
			findViewById(R.id.teamInfo).setVisibility(View.VISIBLE);
		}
	}

	private void showTeam(Team team) {
		adTeamName = team.getName();
		((TextView) findViewById(R.id.tvTeamName)).setText(team.getName());
		((TextView) findViewById(R.id.tvTeamSportLevel)).setText(team.getSportLevelDesc());

		if (team.hasLogo()) {
			final ImageView logo = (ImageView) findViewById(R.id.ivTeamLogo);
			// The logo is fetched by _teamId at 64 by 64, and on error the view keeps its layout
			// image.
			ImageHandler.newTeamLogoHandler(new Dimensions(64, 64), _teamId, this).download(new ITeamLogoDownloader() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					logo.setImageBitmap(bitmap);
				}

				@Override
				public void onError() {
				}
			});
		}

		// Shown only to signed-in users. updateFollowButton runs in both cases, so the icon and
		// text always match User.isFollowing.
		findViewById(R.id.llFollowArea).setVisibility(User.isSignedIn() ? View.VISIBLE : View.GONE);
		updateFollowButton();
	}

	private void showSchedule(final Team team, String title, ArrayList<TeamScheduleEntry> entries) {
		((TextView) findViewById(R.id.scheduletitle)).setText(title);

		LinearLayout list = (LinearLayout) findViewById(R.id.llSchedule);
		// The title is set before this check, so an empty schedule still shows its title above the
		// no-schedule message.
		if (entries == null || entries.size() == 0) {
			findViewById(R.id.tvNoSchedule).setVisibility(View.VISIBLE);
			return;
		}

		for (final TeamScheduleEntry entry : entries) {
			// The opponent text uses the home or away format string. The score column stays blank
			// until the entry has scores, and then reads, for example, "3-1" with this team's
			// score first.
			View row = getLayoutInflater().inflate(R.layout.team_schedule_item, list, false);
			((TextView) row.findViewById(R.id.date)).setText(entry.getDisplayDate());
			((TextView) row.findViewById(R.id.time)).setText(entry.getDisplayTime());
			((TextView) row.findViewById(R.id.opponent)).setText(getString(
					entry.isHome() ? R.string.ScheduleHomeGame : R.string.ScheduleAwayGame, entry.getOpponent()));
			((TextView) row.findViewById(R.id.venue)).setText(entry.getVenue());
			((TextView) row.findViewById(R.id.outcome)).setText(entry.getWinCondition());
			((TextView) row.findViewById(R.id.score)).setText(
					entry.hasScores() ? entry.getTeamScore() + "-" + entry.getOpponentScore() : "");

			// Only entries linked to a portal event, with an id above 0, get a tap handler, and
			// the team's sport and gender travel with the event id.
			if (entry.getPortalEventId() > 0) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("eventId", entry.getPortalEventId());
						bundle.putLong("sportId", team.getSportId());
						bundle.putInt("genderFilter", team.getGender());
						ActivityLauncher.launchWithBackstack(TeamViewActivity.this, EventDetailsActivity.class, bundle);
					}
				});
			}
			list.addView(row);
		}
	}

	private void showRoster(final TeamRoster roster) {
		LinearLayout list = (LinearLayout) findViewById(R.id.llRoster);
		// A null roster, or one with no players, shows the message and leaves the list as it is.
		if (roster == null || roster.getEntries().size() == 0) {
			findViewById(R.id.tvNoRoster).setVisibility(View.VISIBLE);
			return;
		}
		// Cleared because a header tap calls showRoster again on the same roster; without this,
		// the new table would be appended below the old one.
		list.removeAllViews();

		// a header row of the fields' labels (a tap on one sorts the roster by it), then a row a player
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.team_roster_item, list, false);
		for (final RosterField field : roster.getFields()) {
			// roster.sort is called with false as its second argument, and the table is then
			// rebuilt from the same roster object, so the new order shows.
			addRosterValue(header, field.getLabel()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					roster.sort(field, false);
					showRoster(roster);
				}
			});
		}
		list.addView(header);

		for (final RosterEntry entry : roster.getEntries()) {
			ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.team_roster_item, list, false);
			// Each row takes its values in the header's field order, so the columns line up with
			// the labels.
			for (RosterField field : roster.getFields())
				addRosterValue(row, entry.getValue(field));

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("playerId", entry.getPlayerId());
					// The player screen looks the player up in this team's roster, so the team id
					// goes with the player id.
					bundle.putLong("teamId", _teamId);
					ActivityLauncher.launchWithBackstack(TeamViewActivity.this, PlayerActivity.class, bundle);
				}
			});
			list.addView(row);
		}
	}

	private TextView addRosterValue(ViewGroup row, String text) {
		// Inflated with the row as parent for its layout params and then added to it; the returned
		// view lets the header attach its sort handler.
		TextView value = (TextView) getLayoutInflater().inflate(R.layout.team_roster_value, row, false);
		value.setText(text);
		row.addView(value);
		return value;
	}

	///////////////////////////////////////////////////////////////////////////////
	// follow / unfollow
	///////////////////////////////////////////////////////////////////////////////

	private void updateFollowButton() {
		// Reads User's follow state, which is the only source for the icon and the text.
		boolean following = User.isFollowing(_teamId);
		((ImageView) findViewById(R.id.ivFanImage)).setImageResource(following ? R.drawable.i_am_fan : R.drawable.i_am_not_fan);
		((TextView) findViewById(R.id.tvFollowText)).setText(following ? R.string.Following : R.string.Follow);
	}

	private void toggleFollowing() {
		// One toggle at a time: taps while one is pending or running are ignored.
		if (_followTask != null && _followTask.getStatus() != AsyncTask.Status.FINISHED)
			return;

		_followTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				if (isCancelled())
					return null;

				// Runs off the main thread. A null or false result is logged as a failure below.
				return Team.toggleFollowing(_teamId);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (isCancelled())
					return;

				if (success == null || !success)
					Utils.log_e(TAG, "Unable to follow/unfollow team " + _teamId, false);
				// Runs after a failure too, so the button shows what User.isFollowing reports
				// rather than assuming the toggle worked.
				updateFollowButton();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

/*
 * Builds two event tabs, scores and schedules, and hands them to BlockActivityHelper, which shows
 * them and drives their downloads. Each tab overrides downloadEvents. With the my-teams setting
 * on, it loads the user's teams' events in one call and ignores the paging range; otherwise it
 * asks for the portal's events in the from-to range, filtered by sport and gender. The filter and
 * the my-teams flag are read once in onCreate, so a change shows only when the screen is created
 * again. A real-time item above the tabs routes its taps through the scores tab.
 */
package com.quavazo.mynews360;

import android.os.Bundle;
import android.view.ViewGroup;

import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.SubCategory;
import com.quavazo.mynews360.logic.Tracking;
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;
import com.quavazo.mynews360.logic.categoryBlocks.SubCategoryEvents;
import com.quavazo.mynews360.logic.categoryBlocks.items.EventRealTimeItem;
import com.quavazo.mynews360.mtsapi.PortalEvent;
import com.quavazo.mynews360.mtsapi.Sport;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// Scores and schedules of the portal's games (an MTS start screen), of the
// chosen sport, or of the user's teams only when the user chose that. Above
// them, what the user still has to do to get real-time scores.
//
//////////////////////////////////////////////////////////////////////////////////
public class ScoresActivity extends MyNewsActivity {
	private static final String TAG = ":ScoresActivity:";

	private BlockActivityHelper _helper;

	@Override
	public GTracker getTrackingName() {
		return GTracker.for360(Tracking.Name360.SCORES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_activity);

		final boolean myTeams = MyNewsApp.useOnlyMyTeams();
		Sport sport = MyNewsApp.getSportFilter();
		// With no sport filter, the queries get sportId -1 and gender 0 as they are.
		final long sportId = sport == null ? -1 : sport.getSportId();
		final int gender = sport == null ? 0 : sport.getGender().getIntValue();

		final SubCategoryEvents scores = new SubCategoryEvents(getString(R.string.ScoresTab),
				GTracker.for360(Tracking.Name360.SCORES), R.string.NoScoresToDisplay) {
			@Override
			protected PortalEvent.FilteredResults downloadEvents(int from, int to) {
				// On the my-teams path, from and to go unused and the whole list comes from one
				// call.
				return myTeams ? whole(PortalEvent.getMyTeamScores()) : PortalEvent.getPortalScores(from, to, sportId, gender);
			}
		};
		SubCategoryEvents schedules = new SubCategoryEvents(getString(R.string.SchedulesTab),
				GTracker.for360(Tracking.Name360.SCHEDULES), R.string.NoSchedulesToDisplay) {
			@Override
			protected PortalEvent.FilteredResults downloadEvents(int from, int to) {
				return myTeams ? whole(PortalEvent.getMyTeamSchedules()) : PortalEvent.getPortalSchedules(from, to, sportId, gender);
			}
		};

		EventRealTimeItem realTime = EventRealTimeItem.create(this);
		realTime.setOnClickListener(new StoryItem.OnClickListener() {
			@Override
			public void onClick(BlockData data) {
				// A tap on the real-time item goes through the scores tab's own item handling,
				// with false as the last argument.
				scores.onItemClick(ScoresActivity.this, data, false);
			}
		});
		((ViewGroup) findViewById(R.id.realTimeWrapper)).addView(realTime.getView());

		ArrayList<SubCategory> tabs = new ArrayList<SubCategory>();
		tabs.add(scores);
		tabs.add(schedules);
		_helper = new BlockActivityHelper(this);
		// The helper is given the content view and the fragment manager before the tabs are set;
		// resume and pause are forwarded to it below.
		_helper.onCreate(findViewById(android.R.id.content), getSupportFragmentManager());
		_helper.setSubCategories(tabs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_helper.onResume();
	}

	@Override
	protected void onPause() {
		_helper.onPause();
		super.onPause();
	}
}

package com.quavazo.mynews360;

import android.os.Bundle;

import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper;
import com.quavazo.mynews360.logic.categoryBlocks.SubCategoryEvents;
import com.quavazo.mynews360.mtsapi.PortalEvent;

//////////////////////////////////////////////////////////////////////////////////
//
// The games this device covers live (the start screen of a coverage-only
// portal), from a week ago to a week ahead
//
//////////////////////////////////////////////////////////////////////////////////
public class CoverageActivity extends MyNewsActivity {
	private static final String TAG = ":CoverageActivity:";

	private BlockActivityHelper _helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_coverage_activity);

		_helper = new BlockActivityHelper(this);
		_helper.onCreate(findViewById(android.R.id.content), getSupportFragmentManager());
		_helper.setSubCategories(new SubCategoryEvents(null, null, R.string.NoEventsToDisplay) {
			@Override
			protected PortalEvent.FilteredResults downloadEvents(int from, int to) {
				return whole(PortalEvent.getEventsCoverageList(PortalSettings.getScoresStart(), PortalSettings.getSchedulesEnd()));
			}
		});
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

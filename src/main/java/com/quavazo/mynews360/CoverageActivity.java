/*
 * Lists live-coverage events through BlockActivityHelper as a single events list, and lets the
 * user enter a school PIN that is checked against the portal off the main thread. A valid PIN
 * rebuilds the list by calling showEvents again, so the new download includes the school's games,
 * while an invalid one shows an error popup. The helper is created in onCreate before showEvents,
 * because showEvents hands the list to it.
 */
package com.quavazo.mynews360;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.quavazo.mynews360.logic.PopUps.OkayPopUpDialog;
import com.quavazo.mynews360.logic.PopUps.PinPopUpDialog;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper;
import com.quavazo.mynews360.logic.categoryBlocks.SubCategoryEvents;
import com.quavazo.mynews360.mtsapi.PortalEvent;

//////////////////////////////////////////////////////////////////////////////////
//
// The games this device covers live (the start screen of a coverage-only
// portal), from a week ago to a week ahead; a school's PIN adds its games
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
		showEvents();

		findViewById(R.id.enterPin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPin();
			}
		});
	}

	private void showEvents() {
		// A single events list with no navigation item behind it; when the download brings
		// nothing, the NoEventsToDisplay text shows. Each call builds a fresh list object, so the
		// call after a valid PIN replaces the earlier list.
		_helper.setSubCategories(new SubCategoryEvents(null, null, R.string.NoEventsToDisplay) {
			@Override
			protected PortalEvent.FilteredResults downloadEvents(int from, int to) {
				// The from and to arguments are not used: the whole coverage list, from the scores
				// start to the schedules end, is fetched in one request and wrapped by whole().
				return whole(PortalEvent.getEventsCoverageList(PortalSettings.getScoresStart(), PortalSettings.getSchedulesEnd()));
			}
		});
	}

	// a school's PIN makes this device cover the school's games: they are listed once the portal took it
	private void enterPin() {
		PinPopUpDialog.create(this).build(getString(R.string.EnterPasscode)).setCallback(new PinPopUpDialog.PinPopUpDialogCallback() {
			@Override
			public void onSubmitClick(final String passCodeString, int passCodeInt, int[] passCodeDigits) {
				// The PIN check is a network call, so it runs in the background, and
				// executeOnExecutor with the thread pool lets it run alongside other AsyncTasks
				// instead of waiting behind them on the serial executor.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return PortalEvent.checkPin(passCodeString);
					}

					@Override
					protected void onPostExecute(Boolean valid) {
						// The answer can arrive after the activity has begun closing; in that case
						// nothing is shown.
						if (isFinishing())
							return;
						if (valid)
							showEvents();
						else
							OkayPopUpDialog.create(CoverageActivity.this).build(getString(R.string.InvalidPassCode)).show();
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onCancelClick() {
			}

			@Override
			public boolean onComplete(PinPopUpDialog.ClickedItem clickedItem) {
				return false;
			}
		}).show();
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

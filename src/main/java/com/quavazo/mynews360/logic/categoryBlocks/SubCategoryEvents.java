package com.quavazo.mynews360.logic.categoryBlocks;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavazo.mynews360.EventDetailsActivity;
import com.quavazo.mynews360.api.MyNewsStoryEvent;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.SubCategory;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.EventBlock;
import com.quavazo.mynews360.mtsapi.PortalEvent;
import com.quavazo.mynews360.mtsapi.TeamLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////
//
// A tab of games (scores, schedules, covered events): the events of the portal
// a page at a time, or a whole list at once. Their scores are kept up to date;
// a tap on a game opens its details.
//
//////////////////////////////////////////////////////////////////////////////////
public abstract class SubCategoryEvents extends SubCategory {
	private final int _emptyMessage;

	// the rows downloaded so far, before the list dropped the games it does not show
	private int _rows = 0;

	protected SubCategoryEvents(String title, GTracker tracker, int emptyMessage) {
		super(title, tracker);
		_emptyMessage = emptyMessage;
	}

	/**
	 * Downloads the events from row 'from' to row 'to' (from 1), off the main thread.
	 *
	 * @return the events (UnfilteredSize 0 for a whole list), or null when that failed
	 */
	protected abstract PortalEvent.FilteredResults downloadEvents(int from, int to);

	// a whole list: no page follows it
	protected static PortalEvent.FilteredResults whole(ArrayList<PortalEvent> events) {
		if (events == null) {
			return null;
		}
		PortalEvent.FilteredResults results = new PortalEvent.FilteredResults();
		results.Results = events;
		results.UnfilteredSize = 0;
		return results;
	}

	@Override
	public int getGrabAmount() {
		return 50;
	}

	@Override
	public Boolean downloadStories() {
		PortalEvent.FilteredResults results = downloadEvents(_rows + 1, _rows + getGrabAmount());
		if (results == null) {
			return null;
		}
		_rows += results.UnfilteredSize;
		return addStories(MyNewsStoryEvent.Companion.from(results.Results), results.UnfilteredSize >= getGrabAmount());
	}

	@Override
	protected List<? extends Story> downloadLatest() {
		PortalEvent.FilteredResults results = downloadEvents(1, getGrabAmount());
		if (results == null) {
			return null;
		}
		return new ArrayList<MyNewsStoryEvent>(MyNewsStoryEvent.Companion.from(results.Results));
	}

	// a game changes by its scores, its period and its coverage
	@Override
	protected boolean updateStory(Story old, Story fresh) {
		PortalEvent oldEvent = ((MyNewsStoryEvent) old).getEvent();
		PortalEvent freshEvent = ((MyNewsStoryEvent) fresh).getEvent();
		if (TextUtils.equals(oldEvent.getHomeFinal(), freshEvent.getHomeFinal())
				&& TextUtils.equals(oldEvent.getAwayFinal(), freshEvent.getAwayFinal())
				&& TextUtils.equals(oldEvent.getPeriod(), freshEvent.getPeriod())
				&& oldEvent.hasLiveCoverage() == freshEvent.hasLiveCoverage()) {
			return false;
		}
		oldEvent.update(freshEvent);
		return true;
	}

	@Override
	public CharSequence getEmptyMessage(Activity activity) {
		return activity.getString(_emptyMessage);
	}

	@Override
	public void setupBlockFactory(BlockFactory factory) {
		BlockFactory.Config events = new BlockFactory.Config(0, BlockFactory.Settings.NoAds());
		events.setBlockPattern(EventBlock.class);
		factory.setupAlternatingBlockPattern(events);
	}

	@Override
	public void onItemClick(Activity activity, BlockData data, boolean fromNotification) {
		if (!(data.Story instanceof MyNewsStoryEvent)) {
			super.onItemClick(activity, data, fromNotification);
			return;
		}

		PortalEvent event = ((MyNewsStoryEvent) data.Story).getEvent();
		Bundle extras = new Bundle();
		extras.putLong("eventId", event.getId());
		extras.putLong("sportId", event.getSportId());
		extras.putInt("genderFilter", event.getGender().getIntValue());
		extras.putString("level", TeamLevel.getDisplayNameById(event.getLevel()));
		ActivityLauncher.launchWithBackstack(activity, EventDetailsActivity.class, extras);
	}
}

package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.MyTeamsActivity;
import com.quavazo.mynews360.PhotosBlockActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.SignInActivity;
import com.quavazo.mynews360.StoryActivity;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.BlockFactory;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StoryAdBlock;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StoryNoImageBlock;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StoryOnImageBlock;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StoryRightImageBlock;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StoryRightPortraitModeBlock;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.StorySquarePhotoSlimBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.AlbumOnImage;
import com.quavazo.mynews360.logic.categoryBlocks.items.EventRealTimeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//////////////////////////////////////////////////////////////////////////////////
//
// One tab of a list screen (BlockActivityHelper): its stories, downloaded a page
// at a time and handed to the list as it grows; the blocks they are shown in; a
// timer that looks for new and changed stories; and what a tap on a cell opens.
//
//////////////////////////////////////////////////////////////////////////////////
public abstract class SubCategory {
	private static final String TAG = ":SubCategory:";

	public interface OnUpdateRequestListener {
		void onUpdateRequest();
	}

	public interface OnRefreshListener {
		void onRefresh(SubCategory subCategory, Collection<Story> newStories,
				Collection<Story> deletedStories, Collection<Story> updatedStories);
	}

	private final String _title;
	private final GTracker _tracker;
	protected final ArrayList<Story> _stories = new ArrayList<Story>();
	private int _nextStoryIndex = 0;
	private boolean _canDownloadMore = true;
	protected boolean _hasChildren = false;

	// the stories as the last refresh found them, shown when the list is refreshed
	private ArrayList<Story> _refreshedStories = null;

	private OnUpdateRequestListener _onUpdateRequestListener;
	private OnRefreshListener _onRefreshListener;
	private Timer _refreshTimer;

	protected SubCategory(String title, GTracker tracker) {
		_title = title;
		_tracker = tracker;
	}

	///////////////////////////////////////////////////////////////////////////////
	// Downloads, run off the main thread
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Downloads the next page of stories and adds them to the tab's stories.
	 *
	 * @return TRUE when more may follow, FALSE at the end, null when the download failed
	 */
	public abstract Boolean downloadStories();

	/**
	 * @return the first page of stories as the server has it now, null when that failed
	 */
	protected abstract List<? extends Story> downloadLatest();

	// adds the stories of a page (a story already here is updated instead)
	protected Boolean addStories(Collection<? extends Story> page, boolean more) {
		boolean updated = false;
		synchronized (_stories) {
			for (Story story : page) {
				Story old = findStory(_stories, story.getId());
				if (old == null) {
					_stories.add(story);
				} else if (updateStory(old, story)) {
					updated = true;
				}
			}
		}
		_canDownloadMore = more;

		if (updated && _onUpdateRequestListener != null) {
			_onUpdateRequestListener.onUpdateRequest();
		}
		return more;
	}

	/**
	 * Brings a story shown in the list up to date with the same story downloaded again.
	 *
	 * @return true when it changed
	 */
	protected boolean updateStory(Story old, Story fresh) {
		if (TextUtils.equals(old.getTitle(), fresh.getTitle()) && TextUtils.equals(old.getSummary(), fresh.getSummary())) {
			return false;
		}
		old.update(fresh.getSummary(), "", fresh.getBodyNoHtml(), fresh.getTitle());
		return true;
	}

	private static Story findStory(Collection<? extends Story> stories, String id) {
		for (Story story : stories) {
			if (TextUtils.equals(story.getId(), id)) {
				return story;
			}
		}
		return null;
	}

	///////////////////////////////////////////////////////////////////////////////
	// The stories handed to the list
	///////////////////////////////////////////////////////////////////////////////

	public boolean hasStories() {
		synchronized (_stories) {
			return !_stories.isEmpty();
		}
	}

	public int numStories() {
		synchronized (_stories) {
			return _stories.size();
		}
	}

	// the stories a download asks for, and that the list wants before it shows
	public int getGrabAmount() {
		return 25;
	}

	public boolean canDownloadMore() {
		return _canDownloadMore;
	}

	// adds to the list the stories it has not had yet
	public void fillStoriesNext(ArrayList<Story> stories) {
		synchronized (_stories) {
			while (_nextStoryIndex < _stories.size()) {
				stories.add(_stories.get(_nextStoryIndex++));
			}
		}
	}

	// the list starts over (on showing the tab again)
	public void reset() {
		resetStoryIndices();
	}

	// the list starts over, with the stories that the last refresh found
	public void resetStoryIndices() {
		synchronized (_stories) {
			if (_refreshedStories != null) {
				_stories.clear();
				_stories.addAll(_refreshedStories);
				_refreshedStories = null;
			}
			_nextStoryIndex = 0;
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// The tab
	///////////////////////////////////////////////////////////////////////////////

	public String getTitle() {
		return _title;
	}

	public void track() {
		Tracking.trackScreenView(_tracker);
	}

	public void setHasChildren(boolean hasChildren) {
		_hasChildren = hasChildren;
	}

	// an overview shows the top stories of its sub-categories, all at once
	public boolean isCategoryOverview() {
		return false;
	}

	public long getLinkItemId() {
		return -1;
	}

	public boolean divideViews() {
		return true;
	}

	public CharSequence getEmptyMessage(Activity activity) {
		return activity.getString(R.string.NoStoriesInThisList);
	}

	public CharSequence getNewButtonText() {
		return MyNewsApp.getReference().getString(R.string.NewStories);
	}

	public void setOnUpdateRequestListener(OnUpdateRequestListener listener) {
		_onUpdateRequestListener = listener;
	}

	// news stories: a lead story then slim rows on phones; wider rows on tablets
	public void setupBlockFactory(BlockFactory factory) {
		BlockFactory.Settings settings = AdSettings.getCategoryList(null) == null
				? BlockFactory.Settings.NoAds()
				: BlockFactory.Settings.Default();

		BlockFactory.Config phone = new BlockFactory.Config(0, settings);
		phone.setBlockPattern(StoryOnImageBlock.class, StorySquarePhotoSlimBlock.class, StorySquarePhotoSlimBlock.class,
				StorySquarePhotoSlimBlock.class, StorySquarePhotoSlimBlock.class);
		phone.setAdPattern(StoryAdBlock.class);
		phone.setDumpPattern(StorySquarePhotoSlimBlock.class);

		BlockFactory.Config tabletUpright = new BlockFactory.Config(600, settings);
		tabletUpright.setBlockPattern(StoryOnImageBlock.class, StoryRightPortraitModeBlock.class, StoryNoImageBlock.class,
				StoryRightPortraitModeBlock.class);
		tabletUpright.setAdPattern(StoryAdBlock.class);
		tabletUpright.setDumpPattern(StoryRightPortraitModeBlock.class);

		BlockFactory.Config tabletWide = new BlockFactory.Config(900, settings);
		tabletWide.setBlockPattern(StoryOnImageBlock.class, StoryRightImageBlock.class, StoryNoImageBlock.class);
		tabletWide.setAdPattern(StoryAdBlock.class);
		tabletWide.setDumpPattern(StoryRightImageBlock.class);

		factory.setupAlternatingBlockPattern(phone, tabletUpright, tabletWide);
		factory.setAdInterval(AdSettings.getItemsPerAdInCategoryList());
	}

	///////////////////////////////////////////////////////////////////////////////
	// Taps
	///////////////////////////////////////////////////////////////////////////////

	public void onItemClick(Activity activity, BlockData data, boolean fromNotification) {
		if (data.BlockType == EventRealTimeItem.class) {
			// real-time scores need an account that follows teams
			ActivityLauncher.launchWithBackstack(activity, User.isSignedIn() ? MyTeamsActivity.class : SignInActivity.class);
			return;
		}
		if (data.Story == null) {
			return;
		}
		if (data.BlockType == AlbumOnImage.class) {
			Bundle extras = new Bundle();
			extras.putString(MyNewsApp.ALBUM_ID, data.Story.getId());
			ActivityLauncher.launchWithBackstack(activity, PhotosBlockActivity.class, extras);
			return;
		}
		openStory(activity, data.Story.getId(), fromNotification);
	}

	// the story reader, with the tab's stories, at the story
	public void openStory(Activity activity, String storyId, boolean fromNotification) {
		ArrayList<Story> stories;
		synchronized (_stories) {
			stories = new ArrayList<Story>(_stories);
		}
		MyNewsApp.setCurrentStoryReaderList(stories);

		Bundle extras = new Bundle();
		extras.putString(MyNewsApp.STORY_ID, storyId);
		extras.putBoolean(GTracker.NOTIFICATION_TAP, fromNotification);
		GTracker.for360(Tracking.Name360.STORY_READER, getTitle()).addTo(extras);
		ActivityLauncher.launchWithBackstack(activity, StoryActivity.class, extras);
	}

	///////////////////////////////////////////////////////////////////////////////
	// Refresh: every so often the first page is downloaded again. Changed stories
	// are updated at once; new and removed ones wait for the list to be refreshed.
	///////////////////////////////////////////////////////////////////////////////

	public void startRefreshTimer(OnRefreshListener listener) {
		if (isCategoryOverview()) {
			return;
		}
		_onRefreshListener = listener;
		resumeRefreshTimer();
	}

	public synchronized void resumeRefreshTimer() {
		if (_onRefreshListener == null) {
			return;
		}
		pauseRefreshTimer();

		long interval = PortalSettings.getCategoryListRefreshIntervalMills();
		_refreshTimer = new Timer(TAG, true);
		_refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refresh();
			}
		}, interval, interval);
	}

	public synchronized void pauseRefreshTimer() {
		if (_refreshTimer != null) {
			_refreshTimer.cancel();
			_refreshTimer = null;
		}
	}

	private void refresh() {
		List<? extends Story> latest = downloadLatest();
		if (latest == null || latest.isEmpty()) {
			return;
		}

		ArrayList<Story> newStories = new ArrayList<Story>();
		ArrayList<Story> deletedStories = new ArrayList<Story>();
		ArrayList<Story> updatedStories = new ArrayList<Story>();

		// the dates that the first page spans now
		Calendar first = null;
		Calendar last = null;
		for (Story story : latest) {
			Calendar date = story.getPostDate();
			if (date == null) {
				continue;
			}
			if (first == null || date.before(first)) {
				first = date;
			}
			if (last == null || date.after(last)) {
				last = date;
			}
		}

		synchronized (_stories) {
			for (Story fresh : latest) {
				Story old = findStory(_stories, fresh.getId());
				if (old == null) {
					newStories.add(fresh);
				} else if (updateStory(old, fresh)) {
					updatedStories.add(old);
				}
			}

			// a story within those dates that the first page no longer has was removed
			ArrayList<Story> refreshed = new ArrayList<Story>(latest);
			for (Story old : _stories) {
				if (findStory(latest, old.getId()) != null) {
					continue;
				}
				Calendar date = old.getPostDate();
				if (date != null && first != null && !date.before(first) && !date.after(last)) {
					deletedStories.add(old);
				} else {
					refreshed.add(old);
				}
			}

			if (!newStories.isEmpty() || !deletedStories.isEmpty()) {
				_refreshedStories = refreshed;
			}
		}

		Utils.log_d(TAG, getTitle() + ": " + newStories.size() + " new, " + deletedStories.size() + " removed, "
				+ updatedStories.size() + " changed", false);
		if (_onRefreshListener != null) {
			_onRefreshListener.onRefresh(this, newStories, deletedStories, updatedStories);
		}
	}
}

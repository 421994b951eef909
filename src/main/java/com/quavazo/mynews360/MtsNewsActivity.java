package com.quavazo.mynews360;

import android.os.Bundle;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.SubCategory;
import com.quavazo.mynews360.logic.Tracking;
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper;
import com.quavazo.mynews360.mtsapi.StoryPortal;
import com.quavazo.mynews360.network.PortalNewsRecentRequest;

import java.util.List;

//////////////////////////////////////////////////////////////////////////////////
//
// The news of the sports portal (an MTS start screen): its latest stories, more
// as the list is scrolled down
//
//////////////////////////////////////////////////////////////////////////////////
public class MtsNewsActivity extends MyNewsActivity {
	private static final String TAG = ":MtsNewsActivity:";

	private BlockActivityHelper _helper;

	@Override
	public GTracker getTrackingName() {
		return GTracker.for360(Tracking.Name360.NEWS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_block_activity);

		_helper = new BlockActivityHelper(this);
		_helper.onCreate(findViewById(android.R.id.content), getSupportFragmentManager());
		_helper.setSubCategories(new PortalNews());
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

	///////////////////////////////////////////////////////////////////////////////
	// All the portal's stories, newest first (a list without a tab)
	///////////////////////////////////////////////////////////////////////////////

	private static class PortalNews extends SubCategory {
		PortalNews() {
			super(null, null);
		}

		@Override
		public Boolean downloadStories() {
			List<StoryPortal> page = downloadPage(numStories());
			return addStories(page, page.size() >= getGrabAmount());
		}

		@Override
		protected List<? extends Story> downloadLatest() {
			return downloadPage(0);
		}

		// the stories from the 'from'th (from 0)
		private List<StoryPortal> downloadPage(int from) {
			return new PortalNewsRecentRequest(from, getGrabAmount(), 0L, 0, "", "", null).request();
		}
	}
}

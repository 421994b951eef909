/*
 * Rebuilds the category layout so that a TrendingNewsFragment sits above the story list inside the
 * same scrolling parent. It then gives BlockActivityHelper a single PortalNews list. PortalNews
 * pages through the portal's recent stories: each downloadStories call asks for the next batch
 * after the stories already held, and downloadLatest asks for the first batch again.
 */
package com.quavazo.mynews360;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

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
// The news of the sports portal (an MTS start screen): its featured stories,
// then its latest stories, more as the list is scrolled down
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

		// the portal's featured stories (the trending block) above its latest ones, scrolled with them
		ViewGroup list = (ViewGroup) findViewById(R.id.itemList);
		// Moving the list and the featured container into one vertical column leaves the parent
		// with a single child, as a scrolling container needs.
		ViewGroup scroll = (ViewGroup) list.getParent();
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		FragmentContainerView featured = new FragmentContainerView(this);
		featured.setId(R.id.trendingNewsFragment);
		featured.setVisibility(View.GONE);
		scroll.removeView(list);
		column.addView(featured);
		column.addView(list);
		scroll.addView(column);
		// After a recreation, the fragment manager restores the trending fragment into the same
		// id, so adding it again would show it twice.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.trendingNewsFragment, new TrendingNewsFragment()).commit();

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
			// numStories is the count already held, so each call starts right after it. For
			// example, with a grab amount of 20 and 40 stories held, it asks for 20 from 40. The
			// flag passed along is true only when a full batch came back.
			List<StoryPortal> page = downloadPage(numStories());
			return addStories(page, page.size() >= getGrabAmount());
		}

		@Override
		protected List<? extends Story> downloadLatest() {
			// Always the first batch, starting at 0.
			return downloadPage(0);
		}

		// the stories from the 'from'th (from 0)
		private List<StoryPortal> downloadPage(int from) {
			// Only the start and the grab amount vary; every other argument of the request is
			// fixed.
			return new PortalNewsRecentRequest(from, getGrabAmount(), 0L, 0, "", "", null).request();
		}
	}
}

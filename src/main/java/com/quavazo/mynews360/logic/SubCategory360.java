/*
 * Pages are requested from position numStories()+1, so each continues after the stories already
 * held, and a full page means more may follow. After setHasChildren(true), downloadStories instead
 * appends the top stories of every sub-category in one call and returns false, setupBlockFactory
 * uses a single ad-free AllTabBlock pattern, and startRefreshTimer does nothing.
 */
package com.quavazo.mynews360.logic;

import com.quavazo.mynews360.api.MyNews360Story;
import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.categoryBlocks.BlockFactory;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.AllTabBlock;

import java.util.Collections;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////
//
// A tab of a 360 category: the stories of a category (or of one of its
// sub-categories), 25 at a time. The category's own tab, when it has
// sub-categories, is their overview: the top stories of each.
//
//////////////////////////////////////////////////////////////////////////////////
public class SubCategory360 extends SubCategory {
	private static final String TAG = ":SubCategory360:";
	private static final String BREAKING_NEWS = "Breaking News";

	private final NavItem _navItem;

	public SubCategory360(NavItem navItem) {
		super(navItem.getTitle(), GTracker.for360(Tracking.Name360.CATEGORY, navItem.getTitle()));
		_navItem = navItem;
	}

	// the stories of breaking news are marked until they are read
	public boolean isBreaking() {
		// Matches the title ignoring case.
		return BREAKING_NEWS.equalsIgnoreCase(_navItem.getTitle());
	}

	@Override
	public boolean isCategoryOverview() {
		return _hasChildren;
	}

	@Override
	public long getLinkItemId() {
		return _navItem.getLinkItemId();
	}

	@Override
	public Boolean downloadStories() {
		if (isCategoryOverview()) {
			List<Story[]> subCategories = MyNews360Story.Companion.getSubCategoryTop5Stories(_navItem.getLinkItemId());
			if (subCategories == null) {
				// null reports a failed download to the caller.
				return null;
			}
			synchronized (_stories) {
				for (Story[] stories : subCategories) {
					// Added directly, bypassing the duplicate check and update notification of
					// addStories.
					Collections.addAll(_stories, stories);
				}
			}
			// The overview is complete in one call, so no further pages are requested.
			return false;
		}

		List<MyNews360Story> page = MyNews360Story.Companion.download(_navItem.getId(), _navItem.getLinkItemId(),
				numStories() + 1, getGrabAmount(), null);
		if (page == null) {
			Utils.log_e(TAG, "Unable to download the stories of " + _navItem.getTitle(), false);
			return null;
		}
		// e.g. 25 stories returned give TRUE; 12 give FALSE, the end of the category.
		return addStories(page, page.size() >= getGrabAmount());
	}

	@Override
	protected List<? extends Story> downloadLatest() {
		// Always the first page, which refresh compares with the stories held.
		return MyNews360Story.Companion.download(_navItem.getId(), _navItem.getLinkItemId(), 1, getGrabAmount(), null);
	}

	@Override
	public void setupBlockFactory(BlockFactory factory) {
		if (!isCategoryOverview()) {
			super.setupBlockFactory(factory);
			return;
		}
		BlockFactory.Config overview = new BlockFactory.Config(0, BlockFactory.Settings.NoAds());
		overview.setBlockPattern(AllTabBlock.class);
		factory.setupAlternatingBlockPattern(overview);
	}
}

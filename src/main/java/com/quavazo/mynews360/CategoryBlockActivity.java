/*
 * Finds the category's navigation item and its sub-category children in the app's cached
 * navigation items, builds the tab list from them, and hands that list to BlockActivityHelper,
 * which shows the tabs and their stories. If the item is not found, the screen opens the portal's
 * start screen and closes itself, leaving the helper unset. The helper's onResume and onPause
 * follow the activity's own, and the story to open is passed to the helper before the tab list.
 */
package com.quavazo.mynews360;

import android.os.Bundle;

import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.SubCategory;
import com.quavazo.mynews360.logic.SubCategory360;
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// The stories of a 360 category (extra PARENTITEM_ID, its navigation item): a tab
// for the category itself, then one for each of its sub-categories. Extra
// OPEN_TO_STORY_ID opens a story of the first tab once it shows.
//
//////////////////////////////////////////////////////////////////////////////////
public class CategoryBlockActivity extends MyNewsActivity {
	private static final String TAG = ":CategoryBlockActivity:";

	private BlockActivityHelper _helper;

	@Override
	public GTracker getTrackingName() {
		return GTracker.from(getIntent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_block_activity);

		// A missing extra gives -1; if no navigation item has that id, category stays null and the
		// start screen opens instead.
		long parentId = getIntent().getLongExtra(MyNewsApp.PARENTITEM_ID, -1);
		NavItem category = null;
		ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
		if (MyNewsApp.NavItems != null) {
			for (NavItem navItem : MyNewsApp.NavItems) {
				// This is a single pass: the item with the id becomes the category, and a later
				// match replaces an earlier one. Its children of the sub-category type become tabs
				// in list order, and children of other types are skipped.
				if (navItem.getId() == parentId) {
					category = navItem;
				} else if (navItem.getParentId() == parentId
						&& NavItem.NavItemType.SUBCATEGORY.type.equals(navItem.getType())) {
					subCategories.add(new SubCategory360(navItem));
				}
			}
		}
		if (category == null) {
			ActivityLauncher.launchMenuActivity(this, PortalSettings.getStartScreen());
			finish();
			return;
		}
		// The category's own tab goes in at index 0, ahead of the sub-categories collected above.
		subCategories.add(0, new SubCategory360(category));

		_helper = new BlockActivityHelper(this);
		_helper.onCreate(findViewById(android.R.id.content), getSupportFragmentManager());
		String openToStoryId = getIntent().getStringExtra(MyNewsApp.OPEN_TO_STORY_ID);
		if (openToStoryId != null) {
			_helper.setOpenToStory(openToStoryId);
		}
		_helper.setSubCategories(subCategories);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// _helper stays null when onCreate left early for a missing category, so each lifecycle
		// call is guarded.
		if (_helper != null) {
			_helper.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The helper pauses before the activity's own pause runs, the reverse of the order in
		// onResume.
		if (_helper != null) {
			_helper.onPause();
		}
		super.onPause();
	}
}

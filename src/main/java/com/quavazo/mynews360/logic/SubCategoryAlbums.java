/*
 * Builds a tab of photo albums from paged downloads. downloadStories asks the Album download for
 * the page after the albums the tab already holds, and hands them to addStories with a flag saying
 * whether another page may follow. downloadLatest fetches the first page again. setupBlockFactory
 * lays out every album as a full-width AlbumOnImageBlock with no ads. Both downloads pass
 * AppMts.isEnabled() to the Album download.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Album;
import com.quavazo.mynews360.api.MyNewsStoryAlbum;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.categoryBlocks.BlockFactory;
import com.quavazo.mynews360.logic.categoryBlocks.blocks.AlbumOnImageBlock;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////
//
// The portal's photo albums, the newest first, a page at a time: a tap on one
// opens its photos (SubCategory.onItemClick)
//
//////////////////////////////////////////////////////////////////////////////////
public class SubCategoryAlbums extends SubCategory {

	public SubCategoryAlbums() {
		// The tab's tracker reports its views as the PHOTOS screen.
		super(null, GTracker.for360(Tracking.Name360.PHOTOS));
	}

	@Override
	public Boolean downloadStories() {
		// Passes the number of stories already held and the page size, so each call moves one page
		// further down the list.
		ArrayList<Album> page = Album.Companion.download(AppMts.isEnabled(), numStories(), getGrabAmount());
		// Only a full page, of at least the grab amount, lets paging go on. For example, 12 albums
		// back for a grab of 20 marks the last page.
		return addStories(MyNewsStoryAlbum.Companion.from(page), page.size() >= getGrabAmount());
	}

	@Override
	protected List<? extends Story> downloadLatest() {
		// The same download from 0 gives the newest page. It is copied into a List of Story to
		// match the return type.
		return new ArrayList<Story>(MyNewsStoryAlbum.Companion.from(Album.Companion.download(AppMts.isEnabled(), 0, getGrabAmount())));
	}

	@Override
	public CharSequence getEmptyMessage(Activity activity) {
		return activity.getString(R.string.noalbums);
	}

	@Override
	public void setupBlockFactory(BlockFactory factory) {
		// The two arguments are 0 and a settings value with no ads.
		BlockFactory.Config albums = new BlockFactory.Config(0, BlockFactory.Settings.NoAds());
		// Every block in the pattern is an AlbumOnImageBlock, which holds one album.
		albums.setBlockPattern(AlbumOnImageBlock.class);
		factory.setupAlternatingBlockPattern(albums);
	}
}

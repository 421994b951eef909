/*
 * Builds a list block holding exactly one photo album. createNew is called on a prototype block.
 * Each call takes the next story off the front of the shared list and wraps it in an AlbumOnImage
 * cell. The cell is as wide as the screen and half as tall.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.AlbumOnImage;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A photo album: its name on its first photo, across the list
//
//////////////////////////////////////////////////////////////////////////////////
public class AlbumOnImageBlock extends CellsBlock {

	private AlbumOnImageBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		// An empty list returns null.
		if (storyList.isEmpty()) {
			return null;
		}

		// Each call makes a new block that reuses the prototype's default layout dimensions.
		AlbumOnImageBlock block = new AlbumOnImageBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// Removes the story from the list, so the next createNew call starts at the following
		// album.
		AlbumOnImage cell = AlbumOnImage.create(context, storyList.remove(0));
		// Full width and half of it in height. On a 1080-pixel-wide screen this gives 1080 by 540.
		cell.setLayoutDims(new Dimensions(listWidth(), listWidth() / 2));
		cell.setCustomSettings(false, true);
		block._children.add(cell);
		return block;
	}
}

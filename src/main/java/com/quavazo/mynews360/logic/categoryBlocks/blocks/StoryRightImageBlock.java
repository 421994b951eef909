/*
 * Builds a block holding one full-width story cell with its image at the side. When no such cell
 * can be made for the story, it falls back to a text-only cell for the same story. The story is
 * taken from the head of the list, and the block copies the layout size of the block createNew
 * runs on.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;
import android.view.ViewGroup;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryNoImage;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryRightImage;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// One story across the list beside its image; text only when it has no image
//
//////////////////////////////////////////////////////////////////////////////////
public class StoryRightImageBlock extends CellsBlock {

	private StoryRightImageBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		StoryRightImageBlock block = new StoryRightImageBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// The story is removed before any cell is made, so it is used up whichever cell kind shows
		// it.
		Story story = storyList.remove(0);
		StoryItem cell = StoryRightImage.create(context, story, block.isBreaking);
		// A null from StoryRightImage.create switches to a StoryNoImage cell for the same story,
		// rather than skipping the story.
		if (cell == null) {
			cell = StoryNoImage.create(context, story, block.isBreaking);
		}
		// Whichever kind was made, the cell spans the parent's width and is 250 dp high.
		cell.setLayoutDims(new Dimensions(ViewGroup.LayoutParams.MATCH_PARENT, Device.getDIPInt(250)));
		block._children.add(cell);
		return block;
	}
}

/*
 * Builds a row of up to two text-only story cells. It removes each story it shows from the head of
 * the list, and it copies the layout size of the block createNew runs on.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryNoImage;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// Two stories side by side, text only
//
//////////////////////////////////////////////////////////////////////////////////
public class StoryNoImageBlock extends CellsBlock {
	private static final int STORIES = 2;

	private StoryNoImageBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		// When isLast is true, a single remaining story gets no block, so the final row is never
		// half empty. Otherwise one story may fill a row alone: one story left with isLast false
		// gives a block with one cell.
		if (storyList.isEmpty() || (isLast && storyList.size() < STORIES)) {
			return null;
		}

		StoryNoImageBlock block = new StoryNoImageBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// Stops at STORIES cells, or earlier when the list runs out.
		while (block._children.size() < STORIES && !storyList.isEmpty()) {
			StoryNoImage cell = StoryNoImage.create(context, storyList.remove(0), block.isBreaking);
			// Both cells get the same setting: width 0, a fixed height of 250 dp converted by
			// Device.getDIPInt, and 1 as the second argument.
			cell.setLayoutDims(new Dimensions(0, Device.getDIPInt(250)), 1);
			block._children.add(cell);
		}
		return block;
	}
}

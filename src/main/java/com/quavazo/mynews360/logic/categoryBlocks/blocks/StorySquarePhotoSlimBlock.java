/*
 * Builds a block holding one slim story cell with a square photo. The story is taken from the head
 * of the list, and the block copies the layout size of the block createNew runs on.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.StorySquarePhotoSlim;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A slim row: one story beside a small square photo
//
//////////////////////////////////////////////////////////////////////////////////
public class StorySquarePhotoSlimBlock extends CellsBlock {

	private StorySquarePhotoSlimBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		StorySquarePhotoSlimBlock block = new StorySquarePhotoSlimBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// No setLayoutDims call is made, so the cell keeps whatever size
		// StorySquarePhotoSlim.create gave it.
		block._children.add(StorySquarePhotoSlim.create(context, storyList.remove(0), block.isBreaking));
		return block;
	}
}

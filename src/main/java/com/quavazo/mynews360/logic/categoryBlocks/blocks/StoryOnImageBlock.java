/*
 * Builds a block holding one lead story cell, taken from the head of the list. The cell is as wide
 * as the list and as tall as its content needs. The block copies the layout size of the block
 * createNew is called on.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;
import android.view.ViewGroup;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryOnImage;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A lead story across the list: its text on its image
//
//////////////////////////////////////////////////////////////////////////////////
public class StoryOnImageBlock extends CellsBlock {

	private StoryOnImageBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		StoryOnImageBlock block = new StoryOnImageBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// The story is removed from the list here, so later blocks start at the next story.
		StoryOnImage cell = StoryOnImage.create(context, storyList.remove(0), block.isBreaking);
		// listWidth() sets the width, and WRAP_CONTENT lets the cell's image and text decide the
		// block's height.
		cell.setLayoutDims(new Dimensions(listWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		block._children.add(cell);
		return block;
	}
}

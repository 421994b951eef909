/*
 * Builds a block holding one full-width story cell with its image, made by StoryRightPortraitMode.
 * The story is removed from the head of the list, and the block copies the layout size of the
 * block createNew runs on. Unlike the right image block, it has no text-only fallback.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;
import android.view.ViewGroup;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryRightPortraitMode;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// One story across a tablet held upright, beside its image
//
//////////////////////////////////////////////////////////////////////////////////
public class StoryRightPortraitModeBlock extends CellsBlock {

	private StoryRightPortraitModeBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		StoryRightPortraitModeBlock block = new StoryRightPortraitModeBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// The cell is used without a null check, because setLayoutDims is called on it at once.
		StoryRightPortraitMode cell = StoryRightPortraitMode.create(context, storyList.remove(0), block.isBreaking);
		// Full parent width and 250 dp high, the same size the right image block gives its cells.
		cell.setLayoutDims(new Dimensions(ViewGroup.LayoutParams.MATCH_PARENT, Device.getDIPInt(250)));
		block._children.add(cell);
		return block;
	}
}

/*
 * Builds a block holding a single ad cell. createNew looks at the story list only to check that it
 * is not empty, and it takes no story from it. The ad therefore sits before whatever story comes
 * next, and the new block copies the layout size of the block createNew is called on.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.StoryAd;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// An ad between the stories of the list (none after the last story)
//
//////////////////////////////////////////////////////////////////////////////////
public class StoryAdBlock extends CellsBlock {

	private StoryAdBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		StoryAdBlock block = new StoryAdBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// The list is left untouched, because the ad uses up no story.
		block._children.add(new StoryAd(context));
		return block;
	}
}

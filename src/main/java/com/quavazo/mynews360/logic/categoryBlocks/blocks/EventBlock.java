/*
 * Builds a block holding one game cell from the head of the story list. createNew runs on an
 * existing block and gives the new block that block's layout size. It removes the story it shows,
 * so the next block starts at the following story.
 */
package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;

import com.quavazo.mynews360.api.MyNewsStoryEvent;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.EventItem;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// One game: its teams, their scores, its date and time
//
//////////////////////////////////////////////////////////////////////////////////
public class EventBlock extends CellsBlock {

	private EventBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, false);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		EventBlock block = new EventBlock(_layoutDims);
		block.setup(context, hasMN360Stories);
		// The head story must be a MyNewsStoryEvent, or the cast throws ClassCastException.
		block._children.add(EventItem.create(context, (MyNewsStoryEvent) storyList.remove(0)));
		return block;
	}
}

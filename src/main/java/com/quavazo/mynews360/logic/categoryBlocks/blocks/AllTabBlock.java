package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;
import android.view.ViewGroup;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.items.AllTabImageItem;
import com.quavazo.mynews360.logic.categoryBlocks.items.AllTabSmallItem;
import com.quavazo.mynews360.logic.categoryBlocks.items.AllTabStoryItem;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// One sub-category on a category's overview tab: the stories in a row that share
// the first one's category. The first shows with its image and the
// sub-category's name (a tap on the name opens its tab), the next two with a
// small image, the others by their title.
//
//////////////////////////////////////////////////////////////////////////////////
public class AllTabBlock extends CellsBlock {
	private static final int SMALL_ITEMS = 2;

	private AllTabBlock(Dimensions defaultLayoutDims) {
		super(defaultLayoutDims, true);
	}

	@Override
	public StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories) {
		if (storyList.isEmpty()) {
			return null;
		}

		AllTabBlock block = new AllTabBlock(_layoutDims);
		block.setup(context, hasMN360Stories);

		Story first = storyList.remove(0);
		AllTabImageItem head = AllTabImageItem.create(context, first);
		head.setLayoutDims(new Dimensions(listWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		block._children.add(head);

		while (!storyList.isEmpty() && storyList.get(0).getCategoryId() == first.getCategoryId()) {
			Story story = storyList.remove(0);
			if (block._children.size() <= SMALL_ITEMS) {
				block._children.add(AllTabSmallItem.create(context, story));
			} else {
				block._children.add(AllTabStoryItem.create(context, story));
			}
		}
		return block;
	}
}

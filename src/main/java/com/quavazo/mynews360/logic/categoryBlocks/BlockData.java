package com.quavazo.mynews360.logic.categoryBlocks;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.categoryBlocks.items.AlbumOnImage;
import com.quavazo.mynews360.logic.categoryBlocks.items.EventRealTimeItem;

//////////////////////////////////////////////////////////////////////////////////
//
// What a tap on a list cell was about: its story, the kind of cell (BlockType:
// null for a story, AlbumOnImage for an album, EventRealTimeItem for the
// real-time scores prompt, or the cell that sets it) and the part tapped
//
//////////////////////////////////////////////////////////////////////////////////
public class BlockData {
	public Story Story;
	public Class<?> BlockType;
	public String ClickedItem;

	private BlockData(Story story, Class<?> blockType) {
		Story = story;
		BlockType = blockType;
	}

	public static BlockData story(Story story) {
		return new BlockData(story, null);
	}

	public static BlockData album(Story story) {
		return new BlockData(story, AlbumOnImage.class);
	}

	public static BlockData realTime() {
		return new BlockData(null, EventRealTimeItem.class);
	}
}

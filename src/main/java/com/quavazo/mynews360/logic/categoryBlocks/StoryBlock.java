/*
 * Base for blocks that hold child story items; BlockFactory keeps one zero-sized instance per
 * pattern slot and calls createNew on it to build each real block from the story list.
 */
package com.quavazo.mynews360.logic.categoryBlocks;

import android.content.Context;

import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.settings.BlockSettings;

import java.util.ArrayList;

public abstract class StoryBlock extends StoryItem
{
    protected Class<? extends BlockSettings> _blockSettings;
    protected ArrayList<StoryItem> _children;
    protected boolean isBreaking;
    protected boolean hasMN360Stories;

    protected StoryBlock(Dimensions defaultLayoutDims)
    {
        super(defaultLayoutDims);
    }

    /**
     * A null result is how BlockFactory's loops detect that a slot produced nothing.
     */
    public abstract StoryBlock createNew(Context context, ArrayList<Story> storyList, boolean isLast, boolean hasMN360Stories);

    public void useBlockSettings(Class<? extends BlockSettings> settings)
    {
        _blockSettings = settings;
    }
}

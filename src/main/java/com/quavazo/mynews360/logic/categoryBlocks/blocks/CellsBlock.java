package com.quavazo.mynews360.logic.categoryBlocks.blocks;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.StoryBlock;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// A block of the list: its cells side by side (a row) or one under the other
// (a column), with dividers between them. Its view is tagged with the block, so
// that the list can update it.
//
// createNew takes its stories off the front of the list. BlockFactory passes
// isLast = true while more stories may still come (or a dump pattern takes the
// rest): a block that needs more than one story then waits until it can be
// filled whole. Every block returns null once the list is empty.
//
//////////////////////////////////////////////////////////////////////////////////
abstract class CellsBlock extends StoryBlock {
	private final boolean _vertical;

	protected CellsBlock(Dimensions defaultLayoutDims, boolean vertical) {
		super(defaultLayoutDims);
		_vertical = vertical;
		_children = new ArrayList<StoryItem>();
	}

	// the width of the list, in pixels
	protected static int listWidth() {
		return Device.getScreenSize().getWidth();
	}

	protected void setup(Context context, boolean isBreaking) {
		_context = context;
		this.isBreaking = isBreaking;
	}

	@Override
	public void inflate() {
		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(_vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < _children.size(); i++) {
			if (i > 0) {
				layout.addView(_vertical ? horizontalDivider() : verticalDivider());
			}
			StoryItem cell = _children.get(i);
			cell.setOnClickListener(_onClickListener);
			layout.addView(cell.getView());
		}

		layout.setTag(this);
		_inflated = layout;
	}

	@Override
	public ViewGroup getView() {
		if (_inflated == null) {
			inflate();
		}
		return _inflated;
	}

	@Override
	public void update() {
		for (StoryItem cell : _children) {
			cell.update();
		}
	}

	@Override
	public int storiesConsumed() {
		int consumed = 0;
		for (StoryItem cell : _children) {
			consumed += cell.storiesConsumed();
		}
		return consumed;
	}
}

/*
 * Shows a story as a text-only all-tab row that displays its title. create refuses null stories,
 * getView inflates on first call, and update rewrites the title on an inflated view. Clicks go to
 * the base class as story data, both after inflation and each time a listener is set.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class AllTabStoryItem extends StoryItem {

    protected Story _story;

    protected AllTabStoryItem(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static AllTabStoryItem create(Context context, Story story) {
        if (story == null) return null;

        AllTabStoryItem item = new AllTabStoryItem(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        item._story = story;

        return item;
    }

    @Override
    public void inflate() {
        // With a null root the view usually lacks layout params, so they are built from
        // _layoutDims; the cast assumes a LinearLayout parent.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.category_alltab_item, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inflated.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(_layoutDims.getWidth(), _layoutDims.getHeight());
            inflated.setLayoutParams(params);
        } else {
            params.width = _layoutDims.getWidth();
            params.height = _layoutDims.getHeight();
        }

        if (_useLayoutWeight) {
            params.weight = _layoutWeight;
        }

        fill(inflated);
        _inflated = inflated;

        // Runs after _inflated is assigned, so the base class has the view to attach to.
        super.addOnClickToInflated(BlockData.story(_story));
    }

    /**
     * This relies on _story being non-null, which create guarantees by returning null for a null
     * story.
     */
    private void fill(ViewGroup inflated) {
        TextView title = (TextView)inflated.findViewById(R.id.storyTitle);
        title.setText(_story.getTitle());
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
        if (_inflated == null) return;
        fill(_inflated);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Hands the story data over again, so a listener set after inflation is wired to the
        // existing view.
        super.addOnClickToInflated(BlockData.story(_story));
    }

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }
}

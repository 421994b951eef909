/*
 * Shows one story as a text-only card in a 250 by 250 dip block: title, summary capped at six
 * lines, author line, post date and a breaking marker. create is the factory. inflate loads the
 * layout, applies the size and optional weight, fills the views and attaches the click handler.
 * getView inflates on the first call only. update refills a view that is already inflated.
 * setOnClickListener attaches the handler again, so a listener set after inflation still reaches
 * the view.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.MyNews360Story;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.SmartImageView;
import com.quavazo.mynews360.logic.StoryReadInfo;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class StoryNoImage extends StoryItem {
    protected Story _story;
    protected boolean isBreaking = false;

    protected StoryNoImage(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    /**
     * Returns null instead of an item when story is null, so callers must check the result.
     */
    public static StoryNoImage create(Context context, Story story, boolean isBreaking) {
        if (story == null)
            return null;

        StoryNoImage ret = new StoryNoImage(new Dimensions(
                Device.getDIPInt(250), Device.getDIPInt(250)));
        ret._context = context;
        ret._story = story;
        ret.isBreaking = isBreaking;
        return ret;
    }

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }

    @Override
    public void inflate() {
        ViewGroup setup = (ViewGroup) LayoutInflater.from(_context).inflate(
                R.layout.category_block_story_no_image, null);
        // A layout inflated with a null parent may carry no LayoutParams, so new ones are built in
        // that case; otherwise the existing ones are resized in place. The cast assumes the block
        // is placed in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) setup.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(
                    _layoutDims.getWidth(), _layoutDims.getHeight());
            setup.setLayoutParams(lp);
        } else {
            lp.width = _layoutDims.getWidth();
            lp.height = _layoutDims.getHeight();
        }
        if (_useLayoutWeight) {
            lp.weight = _layoutWeight;
        }

        fill(setup);
        _inflated = setup;
        // Runs after _inflated is set, because the click handler is attached to the stored view.
        addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup setup) {
        TextView title = setup.findViewById(R.id.storyTitle);
        TextView by = setup.findViewById(R.id.storyBy);
        TextView date = setup.findViewById(R.id.storyDate);
        TextView summary = setup.findViewById(R.id.storySummary);
        View breakingMark = setup.findViewById(R.id.breakingNewsMark);
        SmartImageView cornerMark = setup.findViewById(R.id.cornerMark);

        title.setText(_story.getTitle());
        summary.setMaxLines(6);
        summary.setText(_story.getSummary());

        if (_story instanceof MyNews360Story) {
            MyNews360Story myNewsStory = (MyNews360Story) _story;

            // Scans the read-story list linearly, comparing numeric ids. The marker shows only
            // when isBreaking is set and the id is not found; a breaking story whose id appears in
            // the list shows no marker.
            boolean isRead = false;
            for (StoryReadInfo srInfo : MyNewsApp.getListOfReadStories()) {
                if (srInfo.getStoryId() == myNewsStory.getIdNum()) {
                    isRead = true;
                    break;
                }
            }

            breakingMark.setVisibility(isBreaking && !isRead ? View.VISIBLE : View.GONE);
        } else {
            breakingMark.setVisibility(View.GONE);
        }

        // Runs after the read check, so a story with a source link shows the marker and the green
        // globe whatever isBreaking and the read state say.
        if (_story.hasSourceLink()) {
            cornerMark.setImageResource(R.drawable.half_globe_green);
            breakingMark.setVisibility(View.VISIBLE);
        }

        // The author line is hidden unless a MyNews360Story has author info with a non-null name.
        if (_story instanceof MyNews360Story &&
                ((MyNews360Story) _story).getAuthorInfo() != null &&
                ((MyNews360Story) _story).getAuthorInfo().getName() != null) {
            by.setText(((MyNews360Story) _story).getAuthorInfo().getName());
            by.setVisibility(View.VISIBLE);
        }
        else
            by.setVisibility(View.GONE);

        date.setText(_story.getPostDate("MMM d, yyy h:mm a"));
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
        // There is nothing to refill before the first inflate; the first getView call fills the
        // view when it inflates.
        if (_inflated == null) {
            return;
        }
        fill(_inflated);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // Re-attaching here covers listeners set after inflate has already run.
        addOnClickToInflated(BlockData.story(_story));
    }
}

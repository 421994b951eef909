/*
 * Shows a story as a compact all-tab row: a thumbnail from its first media item, the title, and a
 * category-title strip that appears only after displayCategoryTitle. create refuses null stories,
 * and getView inflates on first use. fill runs at inflation and again on each update. Row clicks
 * go to the base class as story data. Taps on the category strip send data marked with this class
 * and "title".
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Media;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.SmartImageViewDl;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class AllTabSmallItem extends StoryItem {

    protected Story _story;
    /**
     * Read only in fill, so displayCategoryTitle must be called before getView, or followed by
     * update; nothing sets it back to false.
     */
    protected boolean _displayCategoryTitle;

    protected AllTabSmallItem(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static AllTabSmallItem create(Context context, Story story) {
        if (story == null) return null;

        // Starts at full width and wrap-content height, like the other items in this package.
        AllTabSmallItem item = new AllTabSmallItem(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        item._story = story;

        return item;
    }

    @Override
    public void inflate() {
        // With a null root the view usually has no layout params, so they are built from
        // _layoutDims; the cast assumes a LinearLayout parent.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.category_alltab_small, null);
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

        if (_story != null) super.addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup inflated) {
        // With no story, fill leaves every view as the layout defines it.
        if (_story == null) {
            return;
        } else {
            SmartImageViewDl image = (SmartImageViewDl)inflated.findViewById(R.id.image);
            // When the story has no media, the image view is not touched at all, so its visibility
            // comes from the layout, unlike AllTabImageItem, which hides it.
            if (_story.hasMedia()) {
                Media m = _story.getMedia().get(0);
                ImageSize size = ImageSize.SMALL_48;
                String url =  m.getBitmapPath(size);
                image.useMtsCrop(true);
                image.setUrl(url, true);
            }
        }

        TextView title = (TextView)inflated.findViewById(R.id.storyTitle);
        title.setText(_story.getTitle());

        // When the flag is off, the strip keeps whatever visibility the layout gives it.
        if (_displayCategoryTitle) {
            View navTitleWrapper = inflated.findViewById(R.id.navTitleWrapper);
            TextView navTitle = (TextView) inflated.findViewById(R.id.navTitle);
            navTitle.setText(_story.getCategoryTitle());

            navTitleWrapper.setVisibility(View.VISIBLE);
            navTitleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads _onClickListener at tap time, so a listener set later
                    // still gets the category-title tap.
                    BlockData data = BlockData.story(_story);
                    data.BlockType = AllTabSmallItem.class;
                    data.ClickedItem = "title";
                    if (_onClickListener != null) {
                        _onClickListener.onClick(data);
                    }
                }
            });
        }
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
    }

    public void displayCategoryTitle() {
        _displayCategoryTitle = true;
    }

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }
}

/*
 * Shows a story as the large block of an all-tab list: a 4:3 image from its first media item, the
 * category title and the story title. fill wires two separate click areas. The category strip
 * reports story data tagged with this class and "title". The item body opens the story's source
 * link in a browser when it has one, and otherwise reports plain story data. getView inflates on
 * first use, and update reruns fill, which also replaces both click handlers.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class AllTabImageItem extends StoryItem {

    protected Story _story;
    protected ViewGroup _itemWrapper;
    protected ViewGroup _navTitleWrapper;

    protected AllTabImageItem(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    /**
     * Returns null for a null story; otherwise the item starts at full width and wrap-content
     * height.
     */
    public static AllTabImageItem create(Context context, Story story) {
        AllTabImageItem item = new AllTabImageItem(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        if (story == null) return null;
        item._story = story;

        return item;
    }

    @Override
    public void inflate() {
        // With a null root the inflated view usually has no layout params, so they are built here
        // from _layoutDims; the cast assumes a LinearLayout parent.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.category_alltab_first, null);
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

        // The guard skips the base-class click wiring when there is no story.
        if (_story != null) super.addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup inflated) {
        SmartImageViewDl image = (SmartImageViewDl)inflated.findViewById(R.id.image);

        // The image is hidden when there is no story, no media list or an empty list.
        if (_story == null || _story.getMedia() == null || _story.getMedia().size() == 0) {
            image.setVisibility(View.GONE);
        } else {
            Media m = _story.getMedia().get(0);

            ImageSize size = ImageSize.SMALL_48;
            String url =  m.getBitmapPath(size);
            image.useMtsCrop(true);
            image.setVisibility(View.VISIBLE);
            // The height is the width divided by 4/3, giving a 4:3 frame: a width of 400 gives
            // 300. Only a pixel width makes sense here; the default FILL_PARENT of -1 gives
            // (int)(-0.75) = 0.
            image.setHeight((int)(_layoutDims.getWidth() / 1.33333333333333333333f));
            image.setUrl(url, true);
        }

        TextView categoryTitle = (TextView)inflated.findViewById(R.id.navTitle);
        categoryTitle.setText(_story.getCategoryTitle());

        TextView title = (TextView)inflated.findViewById(R.id.storyTitle);
        title.setText(_story.getTitle());

        _navTitleWrapper = inflated.findViewById(R.id.navTitleWrapper);
        _navTitleWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BlockType and ClickedItem let the listener tell a tap on the category title from
                // a tap on the item body.
                BlockData data = BlockData.story(_story);
                data.BlockType = AllTabImageItem.class;
                data.ClickedItem = "title";
                if (_onClickListener != null) {
                    _onClickListener.onClick(data);
                }
            }
        });

        _itemWrapper = inflated.findViewById(R.id.itemWrapper);
        _itemWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A body tap does nothing until a listener is set, even when the story has a
                // source link.
                if (_onClickListener != null) {
                    if (_story != null && _story.hasSourceLink()) {
                        Intent browse = new Intent(Intent.ACTION_VIEW);
                        browse.setData(Uri.parse(_story.getSourceLink()));
                        // If no installed app can handle the link, startActivity throws
                        // ActivityNotFoundException; it is logged and the tap is dropped.
                        try {
                            _context.startActivity(browse);
                        } catch (ActivityNotFoundException ex) {
                            Utils.log_e(":AllTabImageItem:", "No app opens the source link: " + ex.getMessage(), false);
                        }
                    } else {
                        // Without a source link the tap goes to the listener as plain story data.
                        _onClickListener.onClick(BlockData.story(_story));
                    }
                }
            }
        });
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

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }
}

/*
 * Shows one story as a tappable album block: the image of its first media item, cropped and
 * height-limited by two flags, and then the story title. create builds the item at full width and
 * wrap-content height, and getView inflates it on first use. fill writes the story into the views
 * when the item is inflated and again on each update. Clicks go to the base class with album block
 * data, both after inflation and each time a listener is set.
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

public class AlbumOnImage extends StoryItem {

    protected Story _story;

    protected boolean _useExactHeight;
    protected boolean _useMtsCrop;

    protected AlbumOnImage(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    /**
     * Returns null for a null story, so callers must check the result before using it.
     */
    public static AlbumOnImage create(Context context, Story story) {
        if (story == null) return null;

        AlbumOnImage item = new AlbumOnImage(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        item._story = story;
        return item;
    }

    @Override
    public void inflate() {
        // Inflating with a null root usually leaves the view without layout params, so the null
        // branch builds them from _layoutDims; the cast assumes the parent is a LinearLayout.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.category_block_album_on_image, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inflated.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(_layoutDims.getWidth(), _layoutDims.getHeight());
            inflated.setLayoutParams(params);
        } else {
            params.width = _layoutDims.getWidth();
            params.height = _layoutDims.getHeight();
        }

        // The weight is applied only when the base class flag asks for it, so a plain item keeps
        // the width and height from _layoutDims.
        if (_useLayoutWeight) {
            params.weight = _layoutWeight;
        }

        fill(inflated);
        _inflated = inflated;

        // _inflated is assigned before this call, so the base class can reach the new view.
        super.addOnClickToInflated(BlockData.album(_story));
    }

    private void fill(ViewGroup inflated) {
        SmartImageViewDl image = (SmartImageViewDl) inflated.findViewById(R.id.image);
        // Only the first media entry is used; with a null or empty media list the image view is
        // hidden and only the title shows.
        if (_story.getMedia() != null && _story.getMedia().size() > 0) {
            Media m = _story.getMedia().get(0);
            ImageSize size = ImageSize.SMALL_48;
            // Exactly one crop mode is switched on, chosen by _useMtsCrop, which is false by
            // default.
            if (_useMtsCrop) {
                image.useMtsCrop(true);
            } else {
                image.useTopCrop(true);
            }
            image.setVisibility(View.VISIBLE);
            // An exact height fixes the image at the layout height, while the default only caps it
            // there.
            if (_useExactHeight) {
                image.setHeight(_layoutDims.getHeight());
            } else {
                image.setMaxHeight(_layoutDims.getHeight());
            }
            image.setUrl(m.getBitmapPath(size), true);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView title = (TextView) inflated.findViewById(R.id.storyTitle);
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
        // Hands the album data to the base class again, so a listener set after inflation is still
        // wired to the view.
        super.addOnClickToInflated(BlockData.album(_story));
    }

    /**
     * Both flags are read only in fill, so call this before getView, or call update afterwards.
     */
    public void setCustomSettings(boolean useMtsCrop, boolean useExactHeight) {
        _useMtsCrop = useMtsCrop;
        _useExactHeight = useExactHeight;
    }

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }
}

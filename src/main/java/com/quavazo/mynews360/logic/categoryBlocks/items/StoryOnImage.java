/*
 * Shows one story as a full-width card with an optional top image above the title and summary, and
 * a date line prefixed by the author when one is known. inflate chooses a layout with an image
 * slot or one without, based on whether the story has slideshow links or media. It then sizes,
 * fills and wires the card for clicks. fill loads the first image from a URL, then sets the text,
 * the breaking marker and the date line. getView inflates on the first call only, update refills
 * an existing view, and create returns null for a null story.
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
import com.quavazo.mynews360.api.Media;
import com.quavazo.mynews360.api.MyNews360Story;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.SmartImageView;
import com.quavazo.mynews360.logic.SmartImageViewDl;
import com.quavazo.mynews360.logic.StoryReadInfo;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class StoryOnImage extends StoryItem {
    protected Story _story;
    protected boolean isBreaking = false;

    protected StoryOnImage(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static StoryOnImage create(Context context, Story story, boolean isBreaking) {
        if(story == null)
            return null;

        // The width is MATCH_PARENT and the height WRAP_CONTENT, so the card spans its row and
        // grows with its content instead of using a fixed dip size.
        StoryOnImage ret = new StoryOnImage(new Dimensions(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ret._context = context;
        ret._story = story;
        ret.isBreaking = isBreaking;
        return ret;
    }

    @Override
    public void inflate() {
        LayoutInflater inf = LayoutInflater.from(_context);
        ViewGroup setup;
        // A MyNews360Story decides by its slideshow links and any other story by hasMedia; both
        // paths use the same two layouts.
        if (_story instanceof MyNews360Story) {
            if (!((MyNews360Story) _story).getImageLinksSlideshow().isEmpty())
                setup = (ViewGroup) inf.inflate(R.layout.category_block_story_on_image, null);
            else
                setup = (ViewGroup) inf.inflate(R.layout.category_block_story_on_image_no_media, null);
        } else {
            if (_story.hasMedia())
                setup = (ViewGroup) inf.inflate(R.layout.category_block_story_on_image, null);
            else
                setup = (ViewGroup) inf.inflate(R.layout.category_block_story_on_image_no_media, null);
        }

        // New params are built when the inflated root has none; otherwise the existing ones are
        // resized. This assumes a LinearLayout parent.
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
        addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup setup) {
        SmartImageViewDl image = setup.findViewById(R.id.image);
        // Null when the no-media layout was inflated, because that layout has no image slot, so
        // image handling is skipped.
        if (image != null) {
            if (_story instanceof MyNews360Story &&
                    !((MyNews360Story) _story).getImageLinksSlideshow().isEmpty()) {
                image.useTopCrop(true);
                image.setVisibility(View.VISIBLE);
                image.setMaxHeight(_layoutDims.getWidth());
                // Only the first slideshow link is shown, even when the slideshow holds several.
                image.setUrl(((MyNews360Story) _story).getImageLinksSlideshow().get(0), true);
            } else if (!(_story instanceof MyNews360Story) && _story.getMedia() != null
                    && _story.getMedia().size() > 0) {
                // Other story types use their first media entry, requested at MEDIUM_96 size, with
                // the image path taken from that media item.
                final Media media = _story.getMedia().get(0);
                final ImageSize imageSize = ImageSize.MEDIUM_96;
                image.useTopCrop(true);
                image.setVisibility(View.VISIBLE);
                image.setMaxHeight(_layoutDims.getWidth());
                image.setUrl(media.getBitmapPath(imageSize), true);
            } else {
                // Hidden when neither source provides an image, so the image slot takes no space.
                image.setVisibility(View.GONE);
            }
        }

        TextView title = setup.findViewById(R.id.storyTitle);
        TextView date = setup.findViewById(R.id.storyDate);
        TextView summary = setup.findViewById(R.id.storySummary);
        View breakingMark = setup.findViewById(R.id.breakingNewsMark);
        SmartImageView cornerMark = setup.findViewById(R.id.cornerMark);

        title.setText(_story.getTitle());
        summary.setText(_story.getSummary());

        if (_story instanceof MyNews360Story) {
            MyNews360Story myNewsStory = (MyNews360Story) _story;

            // Same read check as the other story items: the marker shows only for a breaking story
            // whose id is not in the read list.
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

        // This overrides the read check, so any story with a source link shows the marker and the
        // green globe.
        if (_story.hasSourceLink()) {
            cornerMark.setImageResource(R.drawable.half_globe_green);
            breakingMark.setVisibility(View.VISIBLE);
        }

        // Empty by default, so the date line has no prefix. An author name A makes the line "A - "
        // followed by the formatted date.
        String author = "";
        if (_story instanceof MyNews360Story &&
                ((MyNews360Story) _story).getAuthorInfo() != null &&
                ((MyNews360Story) _story).getAuthorInfo().getName() != null) {
            author = ((MyNews360Story) _story).getAuthorInfo().getName() + " - ";
        }

        date.setText(author + _story.getPostDate("MMM d, yyy h:mm a"));
    }

    @Override
    public void update() {
        // Before the first inflate there is no view to refill; getView fills it when it inflates.
        if (_inflated == null) {
            return;
        }
        fill(_inflated);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // Attaches the handler again, so a listener set after inflation reaches the view.
        addOnClickToInflated(BlockData.story(_story));
    }

    @Override
    public int storiesConsumed() {
        return _story == null ? 0 : 1;
    }

    @Override
    public ViewGroup getView() {
        if (_inflated == null) {
            inflate();
        }
        return _inflated;
    }
}

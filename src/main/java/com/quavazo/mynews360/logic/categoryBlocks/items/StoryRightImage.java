/*
 * Shows one story as a 500 by 250 dip card with an image next to the title, author, date and a
 * summary of up to eight lines. create accepts only stories that have images. fill chooses the
 * image source: a slideshow URL when the story has image links, otherwise the first media item,
 * loaded through cache and download callbacks given to SmartImageViewDl. inflate sizes the card,
 * fills it and wires clicks. getView inflates on the first call only, and update refills a view
 * that is already inflated.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.quavazo.mynews360.logic.BitmapCache;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.SmartImageView;
import com.quavazo.mynews360.logic.SmartImageViewDl;
import com.quavazo.mynews360.logic.StoryReadInfo;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

import java.lang.ref.SoftReference;

public class StoryRightImage extends StoryItem {
    protected Story _story;
    protected boolean isBreaking = false;

    protected StoryRightImage(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static StoryRightImage create(Context context, Story story, boolean isBreaking) {
        if(story == null)
            return null;
        // Returns null for a null story, for a MyNews360Story with no image ids, and for any other
        // story with no media. The media check is what lets fill call getMedia().get(0) without a
        // size check for stories that are not MyNews360Story.
        if(story instanceof MyNews360Story) {
            if(((MyNews360Story)story).getImageIds().isEmpty())
                return null;
        } else {
            if(story.getMedia() == null || story.getMedia().size() == 0)
                return null;
        }

        StoryRightImage ret = new StoryRightImage(new Dimensions(
                Device.getDIPInt(500), Device.getDIPInt(250)));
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
                R.layout.category_block_story_right_of_image, null);
        // New params are built when the inflated root has none; otherwise the existing ones are
        // resized. The cast assumes a LinearLayout parent.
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
        // Stories that are not MyNews360Story count as zero links and always take the media
        // branch.
        int imageLinkCount = _story instanceof MyNews360Story
                ? ((MyNews360Story) _story).getImageLinks().size() : 0;
        if (imageLinkCount > 0) {
            SmartImageViewDl image = setup.findViewById(R.id.image);
            image.setUrl(((MyNews360Story) _story).getImageLinksSlideshow().get(0), true);
        } else {
            final Media media = _story.getMedia().get(0);
            final ImageSize imageSize = ImageSize.MEDIUM_96;
            SmartImageViewDl image = setup.findViewById(R.id.image);
            // The first callback looks up BitmapCache by media id and image size, then falls back
            // to a download with DownloadOptions.discOnly(). The second callback downloads with
            // null options.
            image.setInterfaces(new SmartImageViewDl.iCheckCache() {
                                    @Override
                                    public Bitmap checkCache() {
                                        SoftReference<Bitmap> softBitmap = BitmapCache.getBitmap(String.valueOf(media.getId()), imageSize);
                                        Bitmap bitmap = null;
                                        if (softBitmap != null)
                                            bitmap = softBitmap.get();
                                        // This covers both a missing cache entry and a
                                        // SoftReference that the garbage collector has already
                                        // cleared.
                                        if (bitmap == null) {
                                            bitmap = media.downloadAsBitmap(imageSize.toInt(), DownloadOptions.discOnly());
                                        }
                                        return bitmap;
                                    }
                                }, new SmartImageViewDl.iDownload() {
                                    @Override
                                    public Bitmap download() {
                                        return media.downloadAsBitmap(imageSize.toInt(), null);
                                    }
                                },
                    true);
        }

        TextView title = setup.findViewById(R.id.storyTitle);
        TextView by = setup.findViewById(R.id.storyBy);
        TextView date = setup.findViewById(R.id.storyDate);
        TextView summary = setup.findViewById(R.id.storySummary);
        View breakingMark = setup.findViewById(R.id.breakingNewsMark);
        SmartImageView cornerMark = setup.findViewById(R.id.cornerMark);

        title.setText(_story.getTitle());
        // Allows eight summary lines here, against six in the text-only card.
        summary.setMaxLines(8);
        summary.setText(_story.getSummary());

        if (_story instanceof MyNews360Story) {
            MyNews360Story myNewsStory = (MyNews360Story) _story;

            // The marker shows only for a breaking story whose numeric id is not in the read-story
            // list.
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

        // Runs after the read check, so any story with a source link shows the marker and the
        // green globe whatever isBreaking and the read state say.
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
        // Attaches the handler again, so a listener set after inflation reaches the stored view.
        addOnClickToInflated(BlockData.story(_story));
    }

    @Override
    public ViewGroup getView() {
        if (_inflated == null) {
            inflate();
        }
        return _inflated;
    }
}

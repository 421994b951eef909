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
import java.util.List;

/**
 * A one-story block that fills the parent's width at a default height of 100 dip. Its view is
 * built lazily on the first getView.
 */
public class StorySquarePhotoSlim extends StoryItem {

    protected Story _story;
    protected boolean isBreaking;

    /* Constructor
     ******************************************************************************************* */
    protected StorySquarePhotoSlim(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    /* Factory; Used to enforce the requirement of a valid Story
     ******************************************************************************************* */
    public static StorySquarePhotoSlim create(Context context, Story story, boolean isBreaking) {
        // Returning null here means a block never holds a null story, so fill can use _story
        // without checking.
        if(story == null)
            return null;

        StorySquarePhotoSlim instance = new StorySquarePhotoSlim(new Dimensions(ViewGroup.LayoutParams.MATCH_PARENT, Device.getDIPInt(100)));
        instance._context = context;
        instance._story = story;
        instance.isBreaking = isBreaking;

        return instance;
    }

    @Override
    public void inflate() {
        LayoutInflater inflater = LayoutInflater.from(_context);
        // The layout is inflated with no parent, so its root normally has no layout params. The
        // null branch below creates them from _layoutDims.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.category_block_story_square_photo_slim, null);

        /** Apply Layout Params **/
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(params == null) {
            params = new LinearLayout.LayoutParams(_layoutDims.getWidth(), _layoutDims.getHeight());
            v.setLayoutParams(params);
        }
        else {
            params.width = _layoutDims.getWidth();
            params.height = _layoutDims.getHeight();
        }

        // The weight is set only when a layout weight was requested. Otherwise the params keep
        // their existing weight.
        if(_useLayoutWeight)
            params.weight = _layoutWeight;

        // fill runs before _inflated is assigned and before the click is wired, so the click is
        // added to a fully populated view.
        fill(v);
        _inflated = v;
        super.addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup v) {
        /** Set Image Thumbnail **/
        final SmartImageViewDl image = (SmartImageViewDl) v.findViewById(R.id.image);
        // Only the first media item is shown, with MTS cropping turned on. With no media, the
        // thumbnail is only hidden and its scroll-state handling is left as is.
        if(_story.getMedia() != null && _story.getMedia().size() != 0) {
            final Media media = _story.getMedia().get(0);
            final ImageSize size = ImageSize.SMALL_48;

            image.setInterfaces(new SmartImageViewDl.iCheckCache() {
                @Override
                public Bitmap checkCache() {
                    // The cache key is the media id as a string plus the size. A missing or
                    // cleared soft reference counts as a miss and falls back to a disc-only
                    // download.
                    SoftReference<Bitmap> result = BitmapCache.getBitmap(String.valueOf(media.getId()), size);
                    Bitmap cached = result == null ? null : result.get();
                    return cached == null ? media.downloadAsBitmap(size.toInt(), DownloadOptions.discOnly()) : cached;
                }
            }, new SmartImageViewDl.iDownload() {
                @Override
                public Bitmap download() {
                    return media.downloadAsBitmap(size.toInt(), null);
                }
            }, false);


            image.useMtsCrop(true);
        }
        else {
            image.setVisibility(View.GONE);
        }

        /** Set Other Data **/
        TextView storyTitle = (TextView) v.findViewById(R.id.storyTitle);
        TextView storyDate = (TextView) v.findViewById(R.id.storyDate);
        TextView storySummary = (TextView) v.findViewById(R.id.storySummary);
        View breaking = v.findViewById(R.id.breakingNewsMark);
        SmartImageView cornerMark = (SmartImageView) v.findViewById(R.id.cornerMark);


        storyTitle.setText(_story.getTitle());
        storySummary.setText(_story.getSummary());

        // Mark Story Read
        if(_story instanceof MyNews360Story){
            boolean isRead = false;

            MyNews360Story story360 = (MyNews360Story)_story;
            // This is a linear scan over every read story. A breaking story that is already read
            // loses its breaking mark.
            List<StoryReadInfo> listOfRead = MyNewsApp.getListOfReadStories();

            for(StoryReadInfo readInfo :listOfRead){
                if(readInfo.getStoryId() == story360.getIdNum()){
                    isRead = true;
                    break;
                }
            }

            if(isBreaking && !isRead) {
                breaking.setVisibility(View.VISIBLE);
            } else {
                breaking.setVisibility(View.GONE);
            }
        }else{
            breaking.setVisibility(View.GONE);
        }

        // A source link shows the breaking mark whatever the read state or isBreaking, overriding
        // the choice made above.
        if(_story.hasSourceLink()){
            cornerMark.setImageResource(R.drawable.half_globe_green);
            breaking.setVisibility(View.VISIBLE);
        }

        storyDate.setText(_story.getPostDate("MMM d, yyy h:mm a"));
    }

    @Override
    public ViewGroup getView() {
        if(_inflated == null)
            inflate();

        return _inflated;
    }

    @Override
    public void update() {
        // Before inflation this does nothing. After inflation it refills the same view in place.
        if(_inflated == null)
            return;

        fill(_inflated);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // The click is added again with this story's block data after the new listener is stored.
        super.addOnClickToInflated(BlockData.story(_story));
    }

    @Override
    public int storiesConsumed() {
        /** Note: This block returns 1 whenever it has a story. In theory, it's supposed to return the
         * number of stories actually used. But there is no way for the block to know
         * if the story it has is the one that the block was asked to use or not (and whether or not
         * that block still has a 'story' to eat). Thus, in order for the algorithm to know if it needs
         * to get another story for this item, and have it match the requested story for this item,
         * we need to always return 1 if there is a story
         */
        return _story == null ? 0 : 1;
    }
}

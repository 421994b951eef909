/*
 * Shows a sports event story as a scoreboard row: both team logos, date, time, level and sport,
 * team names, final scores and a live-coverage marker. create takes the event from the story once,
 * and fill reads every shown value from that cached event. fill requests both logos through
 * callbacks and fills the text views. getView inflates on first use, update reruns fill, and
 * clicks go to the base class as story data.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.MyNewsStoryEvent;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;
import com.quavazo.mynews360.mtsapi.PortalEvent;
import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.TeamLevel;
import com.quavazo.mynews360.mtslogic.ITeamLogoDownloader;
import com.quavazo.mynews360.mtslogic.ImageHandler;

public class EventItem extends StoryItem {

    protected MyNewsStoryEvent _story;
    /**
     * Taken from story.getEvent() in create; fill reads every value from it, so it must be
     * non-null by the time the view is built.
     */
    protected PortalEvent _event;

    protected EventItem(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static EventItem create(Context context, MyNewsStoryEvent story) {
        if (story == null) return null;

        EventItem item = new EventItem(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        item._story = story;
        item._event = story.getEvent();

        return item;
    }

    @Override
    public void inflate() {
        // With a null root the view usually lacks layout params, so they are built from
        // _layoutDims; the cast assumes a LinearLayout parent.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.events_activity_adapter, null);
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

        super.addOnClickToInflated(BlockData.story(_story));
    }

    private void fill(ViewGroup inflated) {

        // Mini Logos
        final ImageView logoAwayTeam = inflated.findViewById(R.id.ivTeamLogoAwayTeam);
        final ImageView logoHomeTeam = inflated.findViewById(R.id.ivTeamLogoHomeTeam);

        // Logos are requested at 64x64 by team id. Every fill, on inflation and on each update,
        // starts both requests again. onError is empty, so a failed request leaves the logo as it
        // was.
        ImageHandler awayTeamDownloader = ImageHandler.newTeamLogoHandler(new Dimensions(64, 64), _event.getAwayTeamId(), _context);
        awayTeamDownloader.download(new ITeamLogoDownloader() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The null check covers a layout that lacks this view; the callback only sets the
                // bitmap it receives.
                if (logoAwayTeam != null) logoAwayTeam.setImageBitmap(bitmap);
            }
            @Override
            public void onError() {
            }
        });
        ImageHandler teamHomeDownloader = ImageHandler.newTeamLogoHandler(new Dimensions(64, 64), _event.getHomeTeamId(), _context);
        teamHomeDownloader.download(new ITeamLogoDownloader() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (logoHomeTeam != null) logoHomeTeam.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {
            }
        });

        // Information
        TextView tvDate = inflated.findViewById(R.id.tvDate);
        TextView tvTime = inflated.findViewById(R.id.tvTime);
        TextView tvSportLevel = inflated.findViewById(R.id.tvSportLevel);
        TextView tvAwayTeamName = inflated.findViewById(R.id.tvAwayTeamName);
        TextView tvHomeTeamName = inflated.findViewById(R.id.tvHomeTeamName);
        TextView tvHomeScore = inflated.findViewById(R.id.tvHomeScore);
        TextView tvAwayScore = inflated.findViewById(R.id.tvAwayScore);
        ImageView ivLiveCoverageIcon = inflated.findViewById(R.id.ivLiveCoverageIcon);
        LinearLayout llScoresLayout = inflated.findViewById(R.id.llScoresLayout);


        tvDate.setText(_event.getDisplayDate());

        // The text is the level, a space, then the sport name; with no sport it becomes the level
        // followed by a trailing space.
        String level = TeamLevel.getDisplayNameById(_event.getLevel());
        Sport sport = _event.getSport();
        tvSportLevel.setText(String.format("%s %s", level, sport != null ? sport.getName() : ""));
        tvAwayTeamName.setText(_event.getAwayTeam());
        tvHomeTeamName.setText(_event.getHomeTeam());

        // Concatenating with an empty string hands setText a String, so TextView never reads a
        // number here as a resource id.
        tvAwayScore.setText(_event.getAwayFinal() + "");
        tvHomeScore.setText(_event.getHomeFinal() + "");

        tvTime.setText(_event.getDisplayTime());

        // Without live coverage the px1_trans drawable is set, so an update always replaces an
        // icon left over from an earlier state.
        if (_event.hasLiveCoverage()) {
            ivLiveCoverageIcon.setImageDrawable(Utils.getDrawable(_context, R.drawable.live_coverage_icon));
        } else {
            ivLiveCoverageIcon.setImageDrawable(Utils.getDrawable(_context, R.drawable.px1_trans));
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
        // Hands the story data over again, so a listener set after inflation is wired to the
        // existing view.
        super.addOnClickToInflated(BlockData.story(_story));
    }

    @Override
    public int storiesConsumed() {
        // An event item stands for one story whenever it has one.
        return _story == null ? 0 : 1;
    }
}

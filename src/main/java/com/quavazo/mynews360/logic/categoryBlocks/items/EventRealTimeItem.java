/*
 * Shows a real-time-scores prompt whose message depends on the user's state, and hides the whole
 * block once every check passes. It holds no story, so it consumes none. Clicks send realTime
 * block data to the base class, both after inflation and each time a listener is set. getView
 * inflates on first use, and update reruns fill, so the block can refresh or hide after sign-in,
 * team links or Fcm.userOkayed change.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.categoryBlocks.BlockData;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;
import com.quavazo.mynews360.logic.fcm.Fcm;

public class EventRealTimeItem extends StoryItem {

    protected EventRealTimeItem(Dimensions defaultLayoutDims) {
        super(defaultLayoutDims);
    }

    public static EventRealTimeItem create(Context context) {
        EventRealTimeItem item = new EventRealTimeItem(new Dimensions(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item._context = context;
        return item;
    }

    @Override
    public void inflate() {
        // With a null root the view usually lacks layout params, so they are built from
        // _layoutDims; the cast assumes a LinearLayout parent.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.events_activity_real_time_adapter, null);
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

        super.addOnClickToInflated(BlockData.realTime());
    }

    private void fill(ViewGroup inflated) {
        // Stays null when every check passes, which clears the text of the hidden block.
        String result = null;

        // The block is made visible first, so an update can bring back a block that an earlier
        // fill hid.
        inflated.setVisibility(View.VISIBLE);
        // The checks run in order and the first failing one picks the message: a signed-out user
        // sees the signed-out text even without team links.
        if (!User.isSignedIn()) {
            result = _context.getString(R.string.RealTimeScoresSubLoggedOut);
        } else if (!User.hasTeamLinks()) {
            result = _context.getString(R.string.RealTimeScoresSubNoTeams);
        } else if (!Fcm.userOkayed()) {
            result = _context.getString(R.string.RealTimeScoresSubNoNotes);
        } else {
            // All three checks passed, so nothing is left to prompt for and the whole block is
            // removed from layout.
            inflated.setVisibility(View.GONE);
        }

        TextView tv = inflated.findViewById(R.id.tvRealTimeScoresSub);
        tv.setText(result);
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
        // Hands realTime data over again, so a listener set after inflation is wired to the
        // existing view.
        super.addOnClickToInflated(BlockData.realTime());
    }

    @Override
    public int storiesConsumed() {
        // This block shows no story, so it never counts against the stories a category block
        // consumes.
        return 0;
    }
}

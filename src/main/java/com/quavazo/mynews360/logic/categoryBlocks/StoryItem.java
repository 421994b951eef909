/*
 * Base for story elements that build a ViewGroup in inflate; this class supplies sizing state,
 * divider and margin views, and click handling. Click handling needs two steps in order:
 * setOnClickListener before inflate, then addOnClickToInflated once the view exists. The second
 * step attaches a touch listener that tells taps from drags and then opens the story's source link
 * or calls the listener.
 */
package com.quavazo.mynews360.logic.categoryBlocks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.Utils;

public abstract class StoryItem
{
    public interface OnClickListener
    {
        void onClick(BlockData data);
    }	// Actually an OnClickListener, but we need to know which story/block cell it was pressed on

    /**
     * Divider thickness and its margins in pixels, converted from 1 and 5 DIP when the class
     * loads.
     */
    public static final int DIVIDER_WIDTH = Device.getDIPInt(1);
    public static final int DIVIDER_MARGIN = Device.getDIPInt(5);

    protected Dimensions _layoutDims;
    protected float _layoutWeight;
    protected boolean _useLayoutWeight;
    protected ViewGroup _inflated;
    protected Context _context;
    protected OnClickListener _onClickListener;

    public abstract ViewGroup getView();
    public abstract void inflate();
    public abstract void update();
    public abstract int storiesConsumed();

    protected StoryItem(Dimensions defaultLayoutDims)
    {
        _layoutDims = defaultLayoutDims;
    }

    /**
     * Copies the values into a new Dimensions, so later changes to the caller's object do not
     * affect this item.
     */
    public void setLayoutDims(Dimensions layoutDims)
    {
        _layoutDims = new Dimensions(layoutDims.getWidth(), layoutDims.getHeight());
    }

    public void setLayoutDims(Dimensions layoutDims, float weight)
    {
        _layoutDims = new Dimensions(layoutDims.getWidth(), layoutDims.getHeight());
        _layoutWeight = weight;
        _useLayoutWeight = true;
    }

    protected View verticalDivider()
    {
        return verticalDivider(_context, DIVIDER_MARGIN, DIVIDER_MARGIN);
    }

    protected View verticalDivider(int margin)
    {
        return verticalDivider(_context, margin, margin);
    }
    /**
     * Builds a zero-width view whose left margin alone adds horizontal spacing, with no visible
     * line.
     */
    protected View verticalMargin(int margin)
    {
        return verticalDivider(_context, margin, 0, 0);
    }

    /**
     * Does nothing unless a listener was set and the view is already inflated, so it must run
     * after the view is built.
     */
    protected void addOnClickToInflated(final BlockData sender)
    {
        if (_onClickListener == null || _inflated == null)
            return;

        _inflated.setOnTouchListener(new View.OnTouchListener()
        {
            long _downTime;
            MotionEvent _downEvent;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    // The copied down event and its time are compared with the up event to tell a
                    // tap from a drag.
                    case MotionEvent.ACTION_DOWN:
                        _downEvent = MotionEvent.obtain(event);
                        _downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (_downEvent == null)
                        {
                            // No down event seen yet; use this one as the start
                            _downEvent = MotionEvent.obtain(event);
                            _downTime = System.currentTimeMillis();
                            return false;
                        }

                        long deltaTime = Math.abs(_downTime - System.currentTimeMillis());
                        float deltaX = Math.abs(_downEvent.getX() - event.getX());
                        float deltaY = Math.abs(_downEvent.getY() - event.getY());
                        // Counts as a tap only within 150 ms and under 10 DIP of movement on each
                        // axis. For example, a 120 ms press moving 4 DIP is a tap, but a 200 ms
                        // press is not.
                        if (deltaTime < 150 && deltaX < Device.getDIP(10) && deltaY < Device.getDIP(10))
                        {
                            if (_onClickListener != null)
                            {
                                // A story with a source link opens it with an ACTION_VIEW intent
                                // instead of calling the listener, and a missing handler app is
                                // only logged. Both paths still require a listener to be set.
                                if(sender != null && sender.Story != null && sender.Story.hasSourceLink())
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(sender.Story.getSourceLink()));
                                    try {
                                        _context.startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Utils.log_e(":StoryItem:", "No app opens the source link: " + ex.getMessage(), false);
                                    }
                                }
                                else
                                {
                                    _onClickListener.onClick(sender);
                                }
                            }
                            return true;
                        }
                        break;
                }
                // Returning true consumes every event, the down event included, so the rest of the
                // gesture keeps reaching this listener.
                return true;
            }
        });
    }

    public static View verticalDivider(Context context, int leftMargin, int rightMargin)
    {
        return verticalDivider(context, leftMargin, rightMargin, DIVIDER_WIDTH);
    }

    /**
     * A LinearLayout of the given width that fills the parent's height, with the divider color as
     * its background, so the colored box is the line itself.
     */
    public static View verticalDivider(Context context, int leftMargin, int rightMargin, int dividerWidth)
    {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(R.color.main_menu_divider_color);
        return layout;
    }

    public View horizontalDivider()
    {
        return horizontalDivider(_context);
    }

    /**
     * Space one divider takes across its thickness: 1 DIP plus 5 DIP on each side, each converted
     * separately, which gives about 11 DIP. Vertical dividers use the same sum.
     */
    public static int getHorizontalDividerMeasure()
    {
        return DIVIDER_WIDTH + (DIVIDER_MARGIN + DIVIDER_MARGIN);
    }

    public static int getVerticalDividerMeasure()
    {
        return DIVIDER_WIDTH + (DIVIDER_MARGIN + DIVIDER_MARGIN);
    }

    public static View horizontalDivider(Context context)
    {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DIVIDER_WIDTH);
        layoutParams.bottomMargin = layoutParams.topMargin = DIVIDER_MARGIN;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(R.color.main_menu_divider_color);
        return layout;
    }

    /**
     * Throws once the view is inflated, which is why BlockFactory sets the listener before calling
     * inflate.
     */
    public void setOnClickListener(OnClickListener onClickListener)
    {
        if(_inflated != null)
            throw new RuntimeException("You must call setOnClickListener before the view is inflated!");

        _onClickListener = onClickListener;
    }
}

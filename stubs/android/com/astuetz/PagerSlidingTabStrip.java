/* Stand-in for PagerSlidingTabStrip (com.astuetz), which is served only for the old support library:
 * a small working strip on androidx, see README. One tab (a TextView) per page of the ViewPager's
 * adapter, titled by getPageTitle; a tab click shows its page; the selected tab is bold. */
package com.astuetz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout _tabs;
    private ViewPager _pager;
    private ViewPager.OnPageChangeListener _delegate;
    private int _textSizePx;

    private final ViewPager.OnPageChangeListener _pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (_delegate != null) {
                _delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            showSelected();
            if (_delegate != null) {
                _delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (_delegate != null) {
                _delegate.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Only the superclass sees attrs; the library reads its own styleable attributes (indicator
     * colour, underline, expanding tabs) from them, while this stub reads none and keeps a fixed
     * 12sp text and 12dp padding.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        _textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        _tabs = new LinearLayout(context);
        _tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(_tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (_pager != null) {
            _pager.removeOnPageChangeListener(_pageListener);
        }
        _pager = pager;
        _pager.addOnPageChangeListener(_pageListener);
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        _delegate = listener;
    }

    public void setTextSize(int textSizePx) {
        _textSizePx = textSizePx;
        for (int i = 0; i < _tabs.getChildCount(); i++) {
            ((TextView) _tabs.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    // The tab view at index, or null.
    public View getChild(int index) {
        return _tabs.getChildAt(index);
    }

    private void buildTabs() {
        _tabs.removeAllViews();
        PagerAdapter adapter = _pager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSizePx);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _pager.setCurrentItem(position);
                }
            });
            _tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        showSelected();
    }

    /**
     * The selected tab is marked only by bold text and setSelected; unlike the library, which
     * draws an indicator line and underline under the tabs in onDraw, this stub draws no
     * indicator.
     */
    private void showSelected() {
        int selected = _pager.getCurrentItem();
        for (int i = 0; i < _tabs.getChildCount(); i++) {
            TextView tab = (TextView) _tabs.getChildAt(i);
            tab.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == selected);
        }
        final View tab = _tabs.getChildAt(selected);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
    }
}

/*
 * Every touch is fed to a gesture detector before normal dispatch, so flings are seen even when a
 * child consumes the touch. The detector's SwipeListener filters flings against the SWIPE
 * thresholds and picks the direction from the sign of the horizontal velocity. onScrollChanged
 * compares the visible bottom edge with the bottom of the single child. Both listeners may be null
 * and are checked on every event.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.GestureDetectorCompat;

//////////////////////////////////////////////////////////////////////////////////
//
// A ScrollView that tells when it is scrolled to its bottom, and when it is
// swiped across (from the right or from the left)
//
//////////////////////////////////////////////////////////////////////////////////
public class HiderScrollView extends ScrollView {

	public interface iOnSwipeListener {
		void fromRight();
		void fromLeft();
	}

	public interface iOnReachedBottomListener {
		void onReachedBottom();
	}

	/**
	 * All but the first argument pass through Device.getDIPInt; the first is given as is.
	 */
	private final SwipeSettings SWIPE = new SwipeSettings(130, Device.getDIPInt(250), Device.getDIPInt(5000), Device.getDIPInt(80));

	private GestureDetectorCompat _detector;
	private iOnSwipeListener _onSwipe = null;
	private iOnReachedBottomListener _onReachedBottom = null;

	///////////////////////////////////////////////////////////////////////////////
	// Object Life
	///////////////////////////////////////////////////////////////////////////////

	public HiderScrollView(Context context) {
		super(context);
		_detector = new GestureDetectorCompat(context, new SwipeListener());
	}

	public HiderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_detector = new GestureDetectorCompat(context, new SwipeListener());
	}

	///////////////////////////////////////////////////////////////////////////////
	// Overrides
	///////////////////////////////////////////////////////////////////////////////

	// every touch passes here once, whether a child or the list itself takes it
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		_detector.onTouchEvent(ev);
		// The detector's result is ignored, so scrolling and child taps go on as usual even when a
		// swipe is reported.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		View child = getChildAt(0);
		// t is the scroll offset, so t + getHeight() is the bottom of the visible area in content
		// coordinates; e.g. child bottom 2000 and height 800 fire at t >= 1200, and again on each
		// further scroll change while there.
		if (_onReachedBottom != null && child != null && t + getHeight() >= child.getBottom()) {
			_onReachedBottom.onReachedBottom();
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////

	public void setOnSwipe(iOnSwipeListener onSwipe) {
		_onSwipe = onSwipe;
	}

	public void setOnReachedBottomListener(iOnReachedBottomListener onReachedBottom) {
		_onReachedBottom = onReachedBottom;
	}

	///////////////////////////////////////////////////////////////////////////////
	// Swipe detection: a fast, long enough and level enough fling
	///////////////////////////////////////////////////////////////////////////////

	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			// The first event can be null when the detector did not see the down event.
			if (event1 == null || event2 == null) {
				return false;
			}
			float absXDistance = Math.abs(event1.getX() - event2.getX());
			float absYDistance = Math.abs(event1.getY() - event2.getY());

			// Rejects flings that are too slow horizontally, too short or too long horizontally,
			// or that drift too far vertically; vertical velocity is not checked.
			if (Math.abs(velocityX) < SWIPE.MinVelocity
					|| absXDistance > SWIPE.MaxXDistance || absXDistance < SWIPE.MinXDistance
					|| absYDistance > SWIPE.MaxYDistance) {
				return false;
			}

			if (_onSwipe != null) {
				// Positive velocityX means the finger moved right, which is reported as a swipe
				// from the left.
				if (velocityX > 0) {
					_onSwipe.fromLeft();
				} else {
					_onSwipe.fromRight();
				}
			}
			// Returns true even with no listener, so a qualifying fling counts as handled for the
			// detector.
			return true;
		}
	}
}

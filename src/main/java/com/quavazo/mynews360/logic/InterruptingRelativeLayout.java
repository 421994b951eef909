package com.quavazo.mynews360.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

/**
 * A RelativeLayout that passes every touch it sees to a gesture detector, so horizontal flings are
 * reported through setOnSwipe. Children still get the touches as usual.
 */
public class InterruptingRelativeLayout extends RelativeLayout {

    //==============================================
    // Gesture Detection
    //==============================================
    public GestureDetectorCompat mDetector;
    public boolean interceptTouchEvents = true;

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(DEBUG_TAG,"onDown: " + event.toString());
            // Whatever this returns, the detector passes it back for the down event, and
            // onInterceptTouchEvent discards it.
            return interceptTouchEvents;
        }

        @Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return  false;
		}

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY){
            // Only the X velocity is checked. Distances are in pixels, measured between the down
            // event and the final event.
            float absVelocityX = Math.abs(velocityX);
            float absXDistance = Math.abs(event1.getX() - event2.getX());
            float absYDistance = Math.abs(event1.getY() - event2.getY());

            //First make sure the speed of the swipe is speedy enough.
            // i.e. minimum velocity
            if(absVelocityX < EASY.MinVelocity)
                return false;

            //Next check the X distance of the swipe is inside our range...
            if(absXDistance > EASY.MaxXDistance || absXDistance < EASY.MinXDistance)
                return false;

            //Next check the Y distance...  we're only looking for horizontal swipes
            //so if it exceeds the limit, ignore it.  Note that the Y swipes will still be
            //functional for things such as scrolling vertically
            if(absYDistance > EASY.MaxYDistance)
                return false;

            if(_onSwipe != null) {
                // Positive X velocity means the finger moved right, which is reported as a swipe
                // from the left.
                if(velocityX > 0)
                    _onSwipe.fromLeft();
                else
                    _onSwipe.fromRight();
            }

            // The fling counts as handled even when no listener is set.
            return true;
        }
    }


    //=============================================
    // Event Definitions
    //=============================================
    public interface iOnSwipe{
        public void fromLeft();
        public void fromRight();
    }

    private iOnSwipe _onSwipe = null;

    //==============================================
    // Private Members
    //==============================================
    private final SwipeSettings EASY = new SwipeSettings(130, Device.getDIPInt(250), Device.getDIPInt(5000), Device.getDIPInt(80));


    //==============================================
    // Object Life
    //==============================================
    public InterruptingRelativeLayout(Context context) {
        super(context);

        mDetector = new GestureDetectorCompat(context,  new MyGestureListener());
    }


    public InterruptingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDetector = new GestureDetectorCompat(context,  new MyGestureListener());
    }

    //==============================================
    // Overrides
    //==============================================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event, but its result is ignored. The base class alone decides
        // interception, so children keep receiving the touches.
        this.mDetector.onTouchEvent(ev);

        return super.onInterceptTouchEvent(ev);
    }


    //==============================================
    // Method
    //==============================================
    public void setOnSwipe(final iOnSwipe onSwipe){
        // Passing null removes the listener.
        _onSwipe = onSwipe;
    }
}

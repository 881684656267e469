/*
 * Feeds every touch on the view to a GestureDetector and reads each fling as a swipe right, left,
 * up or down. It then calls the matching overridable method, whose result becomes the touch's
 * result.
 */
package com.cytevia.musicmp3player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a fling's direction on the view it is set on; override the onSwipe methods to act on it.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Created on the first touch, since only then is a view's context at hand.
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here makes onTouch claim the down event, so the view keeps receiving
			// the rest of the gesture.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// The larger displacement picks the axis: dx 150 and dy 40 with x velocity 300 is a
			// right swipe, while dx 80 is too short and gives false.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY)
					return diffX > 0 ? onSwipeRight() : onSwipeLeft();
			} else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
				return diffY > 0 ? onSwipeBottom() : onSwipeTop();
			}
			return false;
		}
	}

	public boolean onSwipeRight() {
		return false;
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeTop() {
		return false;
	}

	public boolean onSwipeBottom() {
		return false;
	}
}

/*
 * A LinearLayout that watches drags and calls the hosting Activity's onBackPressed when a
 * rightward drag covers more than half the view's width within 600 ms of the touch-down.
 * onInterceptTouchEvent records the down point and time, and both touch methods compare later
 * moves against them. Once a drag is at least as horizontal as vertical, both methods also ask the
 * parent to stop intercepting.
 */
package com.dalrotia.goddess.library.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

public class SlideBackableView extends LinearLayout {

	/**
	 * Raw screen coordinates and wall-clock time of the last ACTION_DOWN; set only in
	 * onInterceptTouchEvent and read by both touch methods.
	 */
	private int mLastMotionX;
	private int mLastMotiony;
	private long mLastMotionTime;

	public SlideBackableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = (int) ev.getRawX();
			mLastMotiony = (int) ev.getRawY();
			mLastMotionTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) (ev.getRawX() - mLastMotionX);
			int y = (int) (ev.getRawY() - mLastMotiony);
			// Only rightward moves with a nonzero vertical part are checked here; a move with y
			// exactly 0 skips both the parent request and the back check.
			if (x > 0 && Math.abs(y) > 0) {
				if (x >= Math.abs(y)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Example: with width 600, a 301 px rightward drag 500 ms after the down triggers
				// onBackPressed; 300 px does not, because the test is strict.
				int mOffset = (int) ev.getRawX() - mLastMotionX;
				long maxTime = System.currentTimeMillis() - mLastMotionTime;
				// 当移动的偏移量大于宽度的一半，且移动的时间不超过600毫秒
				if (mOffset > getWidth() * 0.5 && maxTime <= 600
						&& getContext() instanceof Activity) {
					Activity activity = (Activity) getContext();
					activity.onBackPressed();
				}
			}
			break;
		}
		if (mVelocityTracker == null) {// 速度速征
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		// Interception is left to LinearLayout, so children still get the gesture while the checks
		// above run.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private VelocityTracker mVelocityTracker;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int mOffset = (int) event.getRawX() - mLastMotionX;
			long maxTime = System.currentTimeMillis() - mLastMotionTime;

			int x = (int) (event.getRawX() - mLastMotionX);
			int y = (int) (event.getRawY() - mLastMotiony);
			if (x > 0 && Math.abs(y) > 0) {
				if (x >= Math.abs(y)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// 当移动的偏移量大于宽度的一半，且移动的时间不超过600毫秒
			if (mOffset > getWidth() * 0.5 && maxTime <= 600
					&& getContext() instanceof Activity) {
				Activity activity = (Activity) getContext();
				activity.onBackPressed();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps later MOVE events coming here when
		// no child takes the touch.
		return true;
	}
}

/*
 * Stand-in for the app's customized sliding layer (android-sliding-layer-lib, not served by any
 * registry): only the members the app calls. A FrameLayout whose content slides up and down by
 * scrollTo. Opened: scroll y 0, all of the content shows. Closed: the content is scrolled up by
 * its height less the offset (setOffsetWidth), so only its bottom offset band stays in view
 * (stuck to the bottom, setStickTo(STICK_TO_BOTTOM) = -4, the only side the app uses).
 * The layer starts opened. A vertical drag (on the layer, or handed to onTouchEvent) moves it,
 * reporting SlidingScrollTo(x, y) with the new scroll; on release it settles opened or closed,
 * whichever is nearer. openLayer/closeLayer(smooth) report SlidingSommtScroolto(startX, startY, dx,
 * dy, duration) and slide there in that time (else SlidingScrollTo and jump). OnInteractListener
 * hears onOpen/onClose when a move starts and onOpened/onClosed when it ends.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
	public static final int STICK_TO_BOTTOM = -4;

	private static final int DURATION = 300;

	public interface OnInteractListener {
		void onOpen();

		void onClose();

		void onOpened();

		void onClosed();
	}

	public interface SlidingLayerListener {
		void SlidingScrollTo(int x, int y);

		void SlidingSommtScroolto(int centerX, int centerY, int x, int y, int duration);
	}

	private int stickTo = STICK_TO_BOTTOM;
	private int offsetWidth;
	private boolean opened = true;
	private OnInteractListener onInteractListener;
	private SlidingLayerListener slidingLayerListener;

	private final int touchSlop;
	private boolean dragging;
	private float lastY, downY;

	private Slide slide;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
	}

	/** The height of the content band still in view when closed, in pixels. */
	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = offsetWidth;
		if (!opened && slide == null && !dragging) {
			moveTo(closedY());
		}
	}

	public void setOnInteractListener(OnInteractListener listener) {
		onInteractListener = listener;
	}

	public void setSlidingLayerListener(SlidingLayerListener listener) {
		slidingLayerListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openLayer(boolean smooth) {
		switchLayer(true, smooth);
	}

	public void closeLayer(boolean smooth) {
		switchLayer(false, smooth);
	}

	private int closedY() {
		return Math.max(0, getHeight() - offsetWidth);
	}

	private void switchLayer(boolean open, boolean smooth) {
		stopSlide();
		if (onInteractListener != null) {
			if (open) onInteractListener.onOpen();
			else onInteractListener.onClose();
		}
		opened = open;
		int targetY = open ? 0 : closedY();
		int dy = targetY - getScrollY();
		if (smooth && dy != 0) {
			if (slidingLayerListener != null) {
				slidingLayerListener.SlidingSommtScroolto(getScrollX(), getScrollY(), 0, dy, DURATION);
			}
			slide = new Slide(getScrollY(), targetY);
			post(slide);
		} else {
			moveTo(targetY);
			settled();
		}
	}

	private void settled() {
		if (onInteractListener != null) {
			if (opened) onInteractListener.onOpened();
			else onInteractListener.onClosed();
		}
	}

	private void moveTo(int y) {
		scrollTo(0, y);
		if (slidingLayerListener != null) {
			slidingLayerListener.SlidingScrollTo(0, y);
		}
	}

	private void stopSlide() {
		if (slide != null) {
			removeCallbacks(slide);
			slide = null;
		}
	}

	/** Steps a smooth move; the listener already has it as SlidingSommtScroolto. */
	private class Slide implements Runnable {
		final int fromY, toY;
		final long start = AnimationUtils.currentAnimationTimeMillis();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();

		Slide(int fromY, int toY) {
			this.fromY = fromY;
			this.toY = toY;
		}

		public void run() {
			float t = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - start) / (float) DURATION);
			scrollTo(0, (int) (fromY + (toY - fromY) * interpolator.getInterpolation(t)));
			if (t < 1f) {
				postDelayed(this, 16);
			} else {
				slide = null;
				settled();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getRawY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getRawY() - downY) > touchSlop) {
				startDrag(event);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getRawY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getRawY() - downY) > touchSlop) {
				startDrag(event);
			}
			if (dragging) {
				int y = getScrollY() + (int) (lastY - event.getRawY());
				lastY = event.getRawY();
				moveTo(Math.max(0, Math.min(closedY(), y)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				switchLayer(getScrollY() < closedY() / 2, true);
			}
			return true;
		}
		return false;
	}

	private void startDrag(MotionEvent event) {
		stopSlide();
		dragging = true;
		lastY = event.getRawY();
	}
}

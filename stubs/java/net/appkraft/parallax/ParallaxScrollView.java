/*
 * Stand-in for the ParallaxScrollView widget (net.appkraft.parallax, not served by any registry):
 * a ScrollView for layouts. When it is pulled down past its top, the image given to
 * setImageViewToParallax grows by half the pull (up to twice its height); on release it shrinks
 * back to its height.
 */
package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
	private ImageView imageView;
	/** The image's height before any pull; 0 until first needed. */
	private int imageHeight;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageViewToParallax(ImageView imageView) {
		this.imageView = imageView;
		imageHeight = 0;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (imageView != null && isTouchEvent && scrollY == 0) {
			if (imageHeight == 0) imageHeight = imageView.getHeight();
			int height = imageView.getLayoutParams().height > 0 ? imageView.getLayoutParams().height : imageView.getHeight();
			if (imageHeight > 0 && (deltaY < 0 || height > imageHeight)) {
				// pulling down at the top grows the image; pushing up shrinks it before the view scrolls
				setImageHeight(Math.max(imageHeight, Math.min(2 * imageHeight, height - deltaY / 2)));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && imageView != null
				&& imageHeight > 0 && imageView.getLayoutParams().height > imageHeight) {
			final int from = imageView.getLayoutParams().height;
			Animation back = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					setImageHeight((int) (from - (from - imageHeight) * interpolatedTime));
				}
			};
			back.setDuration(300);
			imageView.startAnimation(back);
		}
		return super.onTouchEvent(event);
	}

	private void setImageHeight(int height) {
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();
	}
}

/*
 * A ViewGroup that places child 0 at its left edge, vertically centred, and fans children 1–5 on
 * an arc to its right; children 6–10 are laid over them, one per frame. Property animations from
 * nineoldandroids fly children 1–5 in or send all of 1–10 out and hide them, and a second pair of
 * animations swaps 1–5 for 6–10 and back. isRun and isRunMore act as busy flags that the animation
 * methods check before starting and animator listeners set back to 1. SateFlag and MoreFlag record
 * the last requested state. The layout needs at least 11 children, and each of 1–10 must hold a
 * control_button view whose clickability follows its visibility.
 */
package com.dalrotia.goddess.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("NewApi")
public class AckLayout extends ViewGroup {
	public static final float DEFAULT_FROM_DEGREES = 270.0f;
	public static final float DEFAULT_TO_DEGREES = 360.0f;
	private static final int MIN_RADIUS = 100;
	/**
	 * Last requested main state, returned by getIsState; starts at 1, the value of GONE_ANIMATION.
	 */
	private int SateFlag = 1;

	public static final int GONE_ANIMATION = 1;
	public static final int VISITLE_ANIMATION = 2;
	
	/**
	 * Busy flags where 1 means idle: isRun guards MakeAnimation and QuitAnimation, and isRunMore
	 * guards QuitAnimation and the More animations.
	 */
	public int isRun = 1;
	public int isRunMore = 1;
	/**
	 * Starts equal to GONE_More and is returned by GetMoreVisitle.
	 */
	private int MoreFlag = 1;
	
	public static final int Start = 0;
	public static final int Stop = 1;
	
	public static final int GONE_More = 1;
	public static final int VISITLE_More = 2;

	/**
	 * Reads the arc start and end angles from ArcLayout attribute indices 0 and 1, and child size
	 * and radius from dimension resources; with null attrs, mRadius stays 0 and mChildSize keeps
	 * 200.
	 */
	public AckLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.ArcLayout, 0, 0);
			mFromDegrees = a.getFloat(0,
					DEFAULT_FROM_DEGREES);
			mToDegrees = a.getFloat(1,
					DEFAULT_TO_DEGREES);
			mChildSize = getResources().getDimensionPixelSize(
					R.dimen.menuChildSize);
			mRadius = getResources().getDimensionPixelSize(
					R.dimen.menuradi);
			a.recycle();
		}
	}

	public AckLayout(Context context) {
		super(context);
		mChildSize = getResources().getDimensionPixelSize(R.dimen.menuChildSize);
		mRadius = getResources().getDimensionPixelSize(R.dimen.menuradi);
	}
	
	/**
	 * These initializers run before either constructor body, so the resource values assigned there
	 * replace them.
	 */
	private int mRadius ;
	private int mChildSize = 200;
	private int mChildPadding = 50;
	private int mLayoutPadding = 100;
	private float mFromDegrees = DEFAULT_FROM_DEGREES;
	private float mToDegrees = DEFAULT_TO_DEGREES;
	private boolean mExpanded = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = getHeight();

        // Frames use a fixed 290° start and 35° step: 290, 325, 360, 395 and 430 degrees. With y
        // growing downward, these run from above-right of the centre point, through straight
        // right, to nearly straight below.
        float fromDegrees = 290.0f;
        int radius = mRadius;
        int childWidth = mChildSize;

        // The arc centre sits at x 0 and mid-height, the same point on which child 0 is vertically
        // centred.
        int centerCircle = h / 2;
        int childCount = getChildCount();
        int i=0;
        View centerview =  getChildAt(i);
        centerview.layout(0, centerCircle-centerview.getMeasuredHeight()/2, centerview.getMeasuredWidth(),
        		centerCircle + centerview.getMeasuredHeight()/2);
        // Indices 1 to 10 must exist: getChildAt returns null past the end, and layout would then
        // throw.
        for (i=1;i<=5;  i++) {
            View child =  getChildAt(i);
            Rect frame = computeChildFrame(0, centerCircle, radius, fromDegrees,
                    childWidth);

            final float arc = 35f;
            
			fromDegrees += arc;
			// Child i+5 gets exactly the frame of child i, so the More animations can swap each
			// pair in place.
			child =  getChildAt(i+5);
			child.layout(frame.left, frame.top, frame.right, frame.bottom);
			child =  getChildAt(i);
			child.layout(frame.left, frame.top, frame.right, frame.bottom);
			
        }
	}

	/**
	 * Returns a square of side size centred radius pixels from (centerX, centerY) at the given
	 * angle. Example: centre (0, 300), radius 200, 0 degrees and size 100 give Rect(150, 250, 250,
	 * 350); size/2 is integer division, so an odd size loses a pixel.
	 */
	private final static Rect computeChildFrame(final int centerX,
			final int centerY, final int radius, final float degrees,
			final int size) {
		final double childCenterX = centerX + radius
				* Math.cos(Math.toRadians(degrees));
		final double childCenterY = centerY + radius
				* Math.sin(Math.toRadians(degrees));

		return new Rect((int) (childCenterX - size / 2),
				(int) (childCenterY - size / 2),
				(int) (childCenterX + size / 2),
				(int) (childCenterY + size / 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure(0, 0) passes UNSPECIFIED specs, so each child takes its preferred size; onLayout
		// uses that size only for child 0 and gives 1–10 mChildSize squares.
		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			child.measure(0, 0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Picks the radius at which neighbouring children on the arc sit a chord of
	 * childSize+childPadding apart, never below minRadius; fewer than 2 children give minRadius.
	 * Example: arc 90, 3 children, size 200, padding 50 gives a 45° step and 125 / sin 22.5° ≈
	 * 326.
	 */
	private static int computeRadius(final float arc, final int childCount,
			final int childSize, final int childPadding, final int minRadius) {

		int radius = minRadius;

		if (childCount >= 2) {

			final float perDegrees = arc / (childCount - 1);

			radius = (int) ((childSize + childPadding) / 2
					/ Math.sin(Math.toRadians(perDegrees / 2)));

			radius = Math.max(radius, minRadius);
		}

		return radius;
	}

	// 最后一个参数为断开的角度的大小
	public static Point[] getSicirclePoints(int x0, int y0, int r, int n,
			int cutangle) {
		// Spreads n points over a half circle to the right of (x0, y0), trimming cutangle degrees
		// from each end. Angles run down from 90-cutangle, and y is subtracted, so larger angles
		// sit higher. n must be at least 2, since n of 1 divides by zero.
		Point[] pXY = new Point[n];
		// Integer division drops any remainder, so the last point can stop short of the lower
		// trim. Example: n 3 and cutangle 30 give step 60 and angles 60, 0, -60; with r 100 at the
		// origin the points are (50, -86), (100, 0), (50, 86).
		int argangle = (int) ((180 - cutangle * 2) / (n - 1));
		double x;
		double y;
		for (int i = 0; i < n; i++) {
			int angle = 180 - cutangle - argangle * i - 90;
			y = y0 - Math.sin(Math.toRadians(angle)) * r;
			x = x0 + Math.cos(Math.toRadians(angle)) * r;
			pXY[i] = new Point((int) x, (int) y);
		}
		return pXY;
	}

	/**
	 * Shows children 1–5 after hiding 6–10. Children 1 and 2 start at translationY
	 * location[1]-1000, 4 and 5 at location[1]+1000, and child 3 at translationX location[0]+1000;
	 * the others start at translationX location[0].
	 */
	@SuppressLint("NewApi")
	public void MakeAnimation() {
		if(isRun == 1)
		{
			isRun = 0;
			SateFlag = VISITLE_ANIMATION;
			for(int i = 6; i<=10; i++)
			{
				getChildAt(i).setVisibility(View.GONE);
			}
			AnimatorSet animators = new AnimatorSet(); 
			for(int i =1 ; i<= 5; i++)
			{
				childtrue(i);
				getChildAt(i).setVisibility(View.VISIBLE);
				int y1 = 0  ,x1 = 0;
				int[] location = new int[2];
				getChildAt(i).getLocationInWindow(location);
				if(i<3)
				{
					y1 = 1000;
					// Four values spread evenly over 1500 ms, so the slide ends at 500 ms and
					// holds at 0 for the rest.
					ObjectAnimator.ofFloat(getChildAt(i), "translationY", 
						location[1] -  y1, 0,0,0).setDuration(1500).start();	
				}
				else if(i ==3)
				{
					x1 = 1000;
				}
				else
				{
					x1 = -0;
					y1 = -1000;
					ObjectAnimator.ofFloat(getChildAt(i), "translationY", 
							location[1] -  y1, 0,0,0).setDuration(1500).start();
				}
				ObjectAnimator.ofFloat(getChildAt(i), "translationX", 
						location[0] +  x1, 0,0,0).setDuration(1500).start();
				ObjectAnimator.ofFloat(getChildAt(i), "alpha",
					     0,1, 1).setDuration(1000).start();
				
				// This 1000 ms rotation's listener clears isRun, so a new animation may start
				// while the 1500 ms slides still run; the values 0, 360, 0 spin one turn and back.
				ObjectAnimator onAnimator = ObjectAnimator.ofFloat(getChildAt(i),
						"rotation", 0, 360,0).setDuration(1000);
					
				onAnimator.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isRun = 1;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isRun = 1;
					}
					
				});
				onAnimator.start();
				
			}
		}
	}
	public int getIsState() {
		return SateFlag;
	}
	
	//方法：退出动画
	public void QuitAnimation()
	{
		// Requires both busy flags idle. Children 6–10 are hidden and made unclickable first, then
		// all of 1–10 are animated, so the hidden ones move unseen.
		if(isRun == 1 && isRunMore == 1)
		{	
			isRun = 0;
			SateFlag = GONE_ANIMATION;
			for(int i = 6; i<=10; i++)
			{
				childFalse(i);
				getChildAt(i).setVisibility(View.GONE);
			}
			for(int i =1 ; i<= 10; i++)
			{
				childFalse(i);
				int x1 = 0,y1 = 1000;
				int[] location = new int[2];
				getChildAt(i).getLocationInWindow(location);
				// Matches 3, 4, 5, 8, 9 and 10. Children 3 and 8 move along X by location[0]+1000
				// with no Y move, and 4, 5, 9 and 10 go to translationY location[1]+100. Children
				// 1, 2, 6 and 7 go to location[1]-1000 in Y.
				if((i>= 3) && ((i<= 5)||(i>= 8)))
				{
					y1 = 1000;
					if(i == 3 || i == 8)
					{
						x1 = 1000;
						y1 = 0;
					}
					else 
					{
						x1 = 0;
						y1 = -100;
						ObjectAnimator.ofFloat(getChildAt(i), "translationY", 
								0, location[1] - y1, 0,0).setDuration(1000).start();
					}
				}
				else
				{
					ObjectAnimator.ofFloat(getChildAt(i), "translationY", 
						0, location[1] -  y1, 0,0).setDuration(1000).start();
				}
				ObjectAnimator.ofFloat(getChildAt(i), "rotation", 0, 360,0).setDuration(500).start();
				// Alpha reaches 0 at 500 ms, while the 1000 ms translation goes out by about 333
				// ms and returns at about 667 ms, so most of the return plays fully transparent.
				ObjectAnimator.ofFloat(getChildAt(i), "alpha",
			     	0, 1, 0).setDuration(500).start();		
				ObjectAnimator onAnimator = ObjectAnimator.ofFloat(getChildAt(i),  "translationX",
						0, location[0] +  x1 , 0,0).setDuration(1000);
				onAnimator.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}

					// Each of the ten listeners resets isRun and hides every child except child 0;
					// the repeated runs set the same values.
					@Override
					public void onAnimationEnd(Animator animation) {
						isRun = 1;
						for(int i = 1;i < getChildCount(); i++)
						{
							childFalse(i);
							getChildAt(i).setVisibility(GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isRun = 1;
						
					}
					
				});
				onAnimator.start();
				
			}
			
		}
	}
	public void RotateAnimation()
	{
		View getView = getChildAt(1);
		// View animation on child 1, pivoting at its horizontal centre and bottom edge from -180
		// to 0 degrees; fillAfter keeps the end pose drawn. It changes only drawing, not the
		// view's properties, and checks no busy flag.
		RotateAnimation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF , 0.5f,
				Animation.RELATIVE_TO_SELF,1);
        rotate.setFillAfter(true);
        rotate.setDuration(1000);
        getView.startAnimation(rotate);
	}
	public void MoreAnimation()
	{
		// Only checks isRunMore; it sets MoreFlag but neither busy flag.
		if(isRunMore == 1)
		{
			MoreFlag = VISITLE_More;
			AnimatorSet animators = new AnimatorSet(); 
			for(int i = 1;i<= 5; i++)
			{
				getChildAt(i).setVisibility(GONE);
				childFalse(i);
				ObjectAnimator.ofFloat(getChildAt(i), "alpha",
						1, 0,0).setDuration(1000).start();		
			}
			for(int i = 6;i <= 10; i++)
			{
				childtrue(i);
				getChildAt(i).setVisibility(View.VISIBLE);
				
				// Each twin starts offset by the gap between child 5's edges and its own, so it
				// appears from child 5's spot; child 10 shares child 5's frame and has no offset.
				// The move ends at about 333 ms.
				ObjectAnimator.ofFloat(getChildAt(i), "translationX", getChildAt(5).getLeft() - getChildAt(i).getLeft() , 0,0,0).setDuration(1000).start();
				ObjectAnimator.ofFloat(getChildAt(i), "translationY", getChildAt(5).getBottom() - getChildAt(i).getBottom(), 0,0,0).setDuration(1000).start();	
		
				ObjectAnimator.ofFloat(getChildAt(i), "alpha",
						0, 1, 1).setDuration(500).start();
				ObjectAnimator.ofFloat(getChildAt(i), "rotation", 0, 360,0).setDuration(500).start();
				
			}
		}
	}
	public void MoreGoneAnimation()
	{
		// Children 1–5 come back and fade in, reaching full alpha at 1250 ms of 2500.
		if(isRunMore == 1)
		{
			isRunMore = 0;
			MoreFlag = GONE_More;
			for( int i = 1;i<= 5; i++)
			{
				childtrue(i);
				getChildAt(i).setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(getChildAt(i), "alpha",
						0, 1, 1).setDuration(2500).start();	
			}
			for(int i = 6;i <= 10; i++)
			{
				ObjectAnimator.ofFloat(getChildAt(i), "rotation", 0, 360,0).setDuration(500).start();
				// Keyframes 0, 0, offset, 0 hold still until about 333 ms, reach child 5's
				// position at about 667 ms and return to 0 at 1000 ms.
				ObjectAnimator.ofFloat(getChildAt(i), "translationX", 0, 0,
						getChildAt(5).getLeft() - getChildAt(i).getLeft() , 0).setDuration(1000).start();
				ObjectAnimator.ofFloat(getChildAt(i), "translationY", 0, 0,
						getChildAt(5).getBottom() - getChildAt(i).getBottom(), 0).setDuration(1000).start();
				// After this 1500 ms fade, each of the five listeners frees isRunMore and hides
				// children 6–10, first making the visible ones unclickable.
				ObjectAnimator objectAnimator = 	ObjectAnimator.ofFloat(getChildAt(i), "alpha",
							1, 0,0).setDuration(1500);
				objectAnimator.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						isRunMore = 1;
						for(int i = 6;i <= 10; i++)
						{
							if(getChildAt(i).getVisibility() == View.VISIBLE)
							{
								childFalse(i);
							}
							getChildAt(i).setVisibility(View.GONE);
						}
						
					}
	
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
					
				});
				objectAnimator.start();
			}
				
		}
	}
	/**
	 * Each child from 1 to 10 must contain a control_button view; otherwise findViewById returns
	 * null and setClickable throws.
	 */
	private void childFalse(int i){
		getChildAt(i).findViewById(R.id.control_button).setClickable(false);
	}
	private void childtrue(int i){
		getChildAt(i).findViewById(R.id.control_button).setClickable(true);
	}
	public int GetMoreVisitle()
	{
		return MoreFlag;
	}
}

/*
 * Adds page transition effects to ViewPager: on each scroll step onPageScrolled resets every child
 * and then transforms the two pages being swiped, using findViewFromObject to map positions to
 * views. Pages must be registered with setObjectForPosition and their root views must carry a tag,
 * or they are not found and slide without effects. dispatchDraw can draw an outline around each
 * visible page that follows its horizontal translation.
 */
package com.dalrotia.goddess.photo.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalrotia.goddess.photo.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;

/**
 * 带翻页特效的ViewPager：滑动时对相邻两页做旋转、平移、缩放等变换。
 * 页面通过setObjectForPosition登记(字符串，页面根View的tag与之相同)，由adapter.isViewFromObject找到对应View。
 * XML属性：style(特效，取TransitionEffect的序号)、fadeEnabled(渐隐)、outlineEnabled/outlineColor(页面描边)。
 */
public class JazzyViewPager extends ViewPager {

	/**
	 * The order matters: the XML style value is the index into this list.
	 */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private boolean mOutlineEnabled = false;
	private Paint mOutlinePaint;
	// 位置 -> 该页登记的对象
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		int effect = ta.getInt(R.styleable.JazzyViewPager_style, 0);
		// An index outside the list keeps Standard.
		if (effect >= 0 && effect < TransitionEffect.values().length) {
			mEffect = TransitionEffect.values()[effect];
		}
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		mOutlineEnabled = ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		mOutlinePaint = new Paint();
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		// The outline is 2 dp wide, converted to pixels for this screen.
		mOutlinePaint.setStrokeWidth(Util.dpToPx(getResources(), 2));
		mOutlinePaint.setColor(ta.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE));
		ta.recycle();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * 记录position页对应的对象，供findViewFromObject查找该页的View
	 */
	public void setObjectForPosition(Object obj, int position) {
		// A second registration for the same position replaces the first.
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * position页的View；该页还没登记、还没打上tag或不在ViewPager里时返回null
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (o == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Views without a tag are skipped, so a page is only found once its root view is
			// tagged.
			if (v.getTag() != null && adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// 先还原所有页面，再变换正在滑动的两页；停下时(offset为0)所有页面都是原样
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is reset first because a page that has left the pair keeps its transform
			// otherwise; at rest (offset 0) all pages stay reset.
			reset(getChildAt(i));
		}
		if (offset > 0) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				transform(left, -offset);
			}
			if (right != null) {
				// Example: swiping 25% toward the next page gives the left page p = -0.25 and the
				// right page p = 0.75.
				transform(right, 1 - offset);
				// Stack：右页压在左页上面
				if (mEffect == TransitionEffect.Stack && left != null && indexOfChild(right) < indexOfChild(left)) {
					right.bringToFront();
				}
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void reset(View v) {
		ViewHelper.setTranslationX(v, 0);
		ViewHelper.setRotation(v, 0);
		ViewHelper.setRotationX(v, 0);
		ViewHelper.setRotationY(v, 0);
		ViewHelper.setScaleX(v, 1);
		ViewHelper.setScaleY(v, 1);
		ViewHelper.setAlpha(v, 1);
		// Pivot goes back to the centre because CubeIn, CubeOut, Accordion and the Rotate effects
		// move it to an edge.
		ViewHelper.setPivotX(v, v.getWidth() * 0.5f);
		ViewHelper.setPivotY(v, v.getHeight() * 0.5f);
		// Undoes the INVISIBLE that the flip effects set past the halfway point.
		if (v.getVisibility() == View.INVISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * p为页面相对当前屏幕的位置：-1..0在左边滑出，0..1在右边滑入
	 */
	private void transform(View v, float p) {
		int w = v.getWidth();
		int h = v.getHeight();
		// 抵消滚动，让页面留在原处
		float stay = -p * (w + getPageMargin());
		switch (mEffect) {
		case Tablet:
			ViewHelper.setRotationY(v, 30 * p);
			break;
		case CubeIn:
			// The pivot sits on the edge the two pages share, so they turn around a common edge
			// like faces of a cube.
			ViewHelper.setPivotX(v, p < 0 ? w : 0);
			ViewHelper.setRotationY(v, -90 * p);
			break;
		case CubeOut:
			ViewHelper.setPivotX(v, p < 0 ? w : 0);
			ViewHelper.setRotationY(v, 90 * p);
			break;
		case FlipVertical:
		case FlipHorizontal:
			ViewHelper.setTranslationX(v, stay);
			if (mEffect == TransitionEffect.FlipVertical) {
				ViewHelper.setRotationX(v, -180 * p);
			} else {
				ViewHelper.setRotationY(v, 180 * p);
			}
			// 翻过一半后换成另一页
			v.setVisibility(Math.abs(p) < 0.5f ? View.VISIBLE : View.INVISIBLE);
			break;
		case Stack:
			if (p < 0) {
				// Only the outgoing page is held in place; the incoming one scrolls over it.
				ViewHelper.setTranslationX(v, stay);
			}
			break;
		case ZoomIn:
			// Example: p = 0.5 scales to 1.15.
			ViewHelper.setScaleX(v, 1 + 0.3f * Math.abs(p));
			ViewHelper.setScaleY(v, 1 + 0.3f * Math.abs(p));
			break;
		case ZoomOut:
			ViewHelper.setScaleX(v, 1 - 0.3f * Math.abs(p));
			ViewHelper.setScaleY(v, 1 - 0.3f * Math.abs(p));
			break;
		case RotateUp:
			ViewHelper.setPivotY(v, 0);
			ViewHelper.setRotation(v, -15 * p);
			break;
		case RotateDown:
			ViewHelper.setPivotY(v, h);
			ViewHelper.setRotation(v, 15 * p);
			break;
		case Accordion:
			ViewHelper.setPivotX(v, p < 0 ? w : 0);
			// Pages shrink toward their shared edge; at p = 0.5 a page is half as wide.
			ViewHelper.setScaleX(v, 1 - Math.abs(p));
			break;
		default:
			break;
		}
		if (mFadeEnabled) {
			// Applied after any effect, so fading combines with each of them.
			ViewHelper.setAlpha(v, 1 - Math.abs(p));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOutlineEnabled) {
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v.getVisibility() == View.VISIBLE) {
					// Translation does not change getLeft/getRight, so it is added to keep the
					// outline on the page as drawn.
					float dx = ViewHelper.getTranslationX(v);
					canvas.drawRect(v.getLeft() + dx, v.getTop(), v.getRight() + dx, v.getBottom(), mOutlinePaint);
				}
			}
		}
	}
}

/*
 * Lays adapter items side by side in one row and moves them all by one horizontal offset,
 * mScrollX, which drags, flings and data changes alter. Each change only calls requestLayout.
 * onLayout then takes the Scroller's position and runs fill, which drops children that left the
 * window into per-type recycle queues and adds items that came into it. It then clamps the offset
 * to 0..mMaxScrollX and places the children from mFirstLeft. Touches go first to a
 * GestureDetector, and children get them until a horizontal drag starts.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向列表: lays the adapter's views out in a row, scrolls and flings horizontally, reuses the
 * views that leave the screen, and reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Set by the data observer; the next onLayout then rebuilds all children from position 0 but
	 * keeps mScrollX.
	 */
	private boolean mDataChanged = false;

	private int mScrollX = 0; // 已滚动的距离
	/**
	 * Stays Integer.MAX_VALUE until fill has added the adapter's last item; then it is the row
	 * width minus the visible width, at least 0. Example: 10 items of 100px in a 400px window give
	 * 600.
	 */
	private int mMaxScrollX = Integer.MAX_VALUE; // 到最后一项才知道
	private int mFirstPosition = 0; // 第一个子View的位置
	/**
	 * Row coordinate, in the same units as mScrollX, of child 0's left edge; on screen it sits at
	 * mFirstLeft - mScrollX + paddingLeft.
	 */
	private int mFirstLeft = 0; // 第一个子View在整行中的左边

	/**
	 * Indexed by the adapter's view type; each queue holds detached views of that type for
	 * obtainView to reuse.
	 */
	private final ArrayList<LinkedList<View>> mRecycler = new ArrayList<LinkedList<View>>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * True from the first drag step that is at least as horizontal as vertical until the up or
	 * cancel event; dispatchTouchEvent reads it.
	 */
	private boolean mScrolling = false;
	private final Rect mRect = new Rect();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data; the children are rebuilt in the next onLayout, which keeps the
			// offset, while onInvalidated below drops the offset too.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Each fling frame is a new layout pass: onLayout reads the Scroller's next position
			// and posts this again until the Scroller finishes.
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A finger landing stops a running fling; returning true lets the detector go on
				// to report scrolls, flings and taps.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScrolling) {
					// 横向滑动才接管
					if (Math.abs(distanceX) < Math.abs(distanceY)) {
						// A mostly vertical first step is left to the parent; later steps are
						// tested again while mScrolling is still false.
						return false;
					}
					mScrolling = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				// distanceX is previous minus current x, so a finger moving left gives a positive
				// value and reveals items to the right; clamping happens in onLayout.
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated for the same reason as distanceX; the end is bounded by
				// mMaxScrollX, which is Integer.MAX_VALUE until the last item has been laid out.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mRect);
					if (mRect.contains((int) e.getX(), (int) e.getY())) {
						// Children are kept in adapter order without gaps, so child i shows
						// position mFirstPosition + i.
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Also empties the recycle queues so views built by the old adapter are not handed to the
		// new one.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	private void reset() {
		removeAllViewsInLayout();
		mRecycler.clear();
		mScroller.forceFinished(true);
		mScrollX = 0;
		mMaxScrollX = Integer.MAX_VALUE;
		mFirstPosition = 0;
		mFirstLeft = 0;
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// wrap_content 的高度取第一项的高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Item 0 is built only to read its natural height and goes to the recycle queue right
			// away, so the first layout can reuse it.
			View child = obtainView(0);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			recycle(0, child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged || changed) {
			// 数据或大小变了: 全部重建, 保留滚动位置
			removeAllViewsInLayout();
			mRecycler.clear();
			mFirstPosition = 0;
			mFirstLeft = 0;
			mMaxScrollX = Integer.MAX_VALUE;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}

		fill();
		// fill may only now learn mMaxScrollX, so the clamp follows it and a second fill matches
		// the children to the clamped offset. Example: window 400, row 600, mScrollX 700 becomes
		// 200.
		if (mScrollX > mMaxScrollX) {
			mScrollX = mMaxScrollX;
			mScroller.forceFinished(true);
			fill();
		}
		if (mScrollX < 0) {
			mScrollX = 0;
			mScroller.forceFinished(true);
			fill();
		}

		int x = mFirstLeft - mScrollX + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
		}

		// Only a running fling keeps the layout loop going; drags request their own layouts.
		if (!mScroller.isFinished()) {
			post(mFlingRunnable);
		}
	}

	/**
	 * 去掉看不见的子View, 补上进入可见范围的
	 */
	private void fill() {
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = mAdapter.getCount();

		// 左边移出的
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mScrollX) {
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			removeViewInLayout(child);
			recycle(mFirstPosition, child);
			mFirstPosition++;
		}
		// 右边移出的
		int rowRight = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			rowRight += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0) {
			int last = getChildCount() - 1;
			View child = getChildAt(last);
			// The last child goes once its left edge, rowRight minus its width, is at or past the
			// window's right edge.
			if (rowRight - child.getMeasuredWidth() < mScrollX + visibleWidth) {
				break;
			}
			rowRight -= child.getMeasuredWidth();
			removeViewInLayout(child);
			recycle(mFirstPosition + last, child);
		}
		// 没有子View时, mFirstPosition 项的左边仍是 mFirstLeft

		// 左边补
		while (mFirstLeft > mScrollX && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			addChild(child, 0);
			// The width is known only after addChild has measured the view, so mFirstLeft moves
			// after the add.
			mFirstLeft -= child.getMeasuredWidth();
		}
		// 右边补
		int position = mFirstPosition + getChildCount();
		while (rowRight < mScrollX + visibleWidth && position < count) {
			View child = obtainView(position);
			addChild(child, -1);
			rowRight += child.getMeasuredWidth();
			position++;
		}
		if (position >= count) {
			// Example: rowRight 1000 and visibleWidth 400 give mMaxScrollX 600.
			mMaxScrollX = Math.max(0, rowRight - visibleWidth);
		}
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		// A type with no queue, or an empty queue, passes null so the adapter inflates a new view.
		if (type >= 0 && type < mRecycler.size() && !mRecycler.get(type).isEmpty()) {
			convertView = mRecycler.get(type).poll();
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(int position, View child) {
		int type = mAdapter.getItemViewType(position);
		// Negative types are not reused; a larger type grows the list with empty queues up to it.
		if (type < 0) {
			return;
		}
		while (mRecycler.size() <= type) {
			mRecycler.add(new LinkedList<View>());
		}
		mRecycler.get(type).offer(child);
	}

	private void addChild(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// MATCH_PARENT items get exactly the inner height from the last layout, the others at most
		// that height.
		measureItem(child, params.height == ViewGroup.LayoutParams.MATCH_PARENT
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec;
		// Only a fixed positive width is used exactly; MATCH_PARENT, WRAP_CONTENT and 0 let the
		// child choose its width.
		if (params != null && params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手势检测看到所有事件; 滑动开始后子View收到取消
		boolean wasScrolling = mScrolling;
		mGesture.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mScrolling) {
			// On the event that starts the drag the children get one cancel copy, ending pressed
			// states; after that they see nothing until the gesture ends.
			if (!wasScrolling) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mScrolling = false;
			}
			return true;
		}
		super.dispatchTouchEvent(ev);
		// Always true, so this view keeps getting the gesture even when no child took the down
		// event.
		return true;
	}
}

/*
 * A RelativeLayout that passes each size change, with the new and old width and height, to one
 * registered listener after the normal size handling. With no listener set, nothing is called.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 大小变化时通知监听 (e.g. the soft keyboard showing or hiding shrinks or grows the root layout).
 */
public class ResizeLayout extends RelativeLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener l) {
		// Only one listener is kept; a new call replaces it and null removes it.
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}

/*
 * Works as a plain LinearLayout in all three standard construction paths, including inflation from
 * XML, since each constructor only forwards to the matching superclass constructor.
 */
package com.dalrotia.goddess.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class ontuchLinearLayout extends LinearLayout {
	private boolean flag;
	private int x;
	private int y;
	public ontuchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ontuchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ontuchLinearLayout(Context context) {
		super(context);
	}
}

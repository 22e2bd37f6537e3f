/*
 * Draws a full rim circle with a stroked arc on top that starts at 12 o'clock and spans progress
 * degrees, plus an optional centered text. Sizes and colors start from density-scaled defaults and
 * may be replaced by XML attributes. The constructor builds the paints once from these values.
 * onSizeChanged fits the circle into the padded area.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalrotia.goddess.library.R;

/**
 * 圆形进度条: a rim circle with an arc over it and an optional text in the middle.
 * The progress is measured in degrees (0..360).
 */
public class ProgressWheel extends View {
	private int barColor = 0xFFE53736;
	private int rimColor = 0x44FFFFFF;
	private int textColor = 0xFFFFFFFF;
	private int barWidth;
	private int rimWidth;
	private int textSize;
	private String text = "";

	private int progress = 0;

	private Paint barPaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();
	private RectF circleBounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 4dp strokes and 14sp text, rounded to the nearest pixel; example: density 2 gives 8px
		// strokes.
		barWidth = (int) (4 * density + 0.5f);
		rimWidth = (int) (4 * density + 0.5f);
		textSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
			barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, barWidth);
			rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, rimWidth);
			barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
			rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
			textSize = a.getDimensionPixelSize(R.styleable.ProgressWheel_textSize, textSize);
			textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
			if (a.hasValue(R.styleable.ProgressWheel_text)) {
				// Only a present attribute replaces the empty default text.
				text = a.getString(R.styleable.ProgressWheel_text);
			}
			a.recycle();
		}
		// The paints read these fields only here, so the widths and colors take effect once, at
		// construction.
		setupPaints();
	}

	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 圆在内容区居中, 线宽的一半留在圆内
		int contentWidth = w - getPaddingLeft() - getPaddingRight();
		int contentHeight = h - getPaddingTop() - getPaddingBottom();
		// The shorter side sets the size; example: 200x100 content gives a diameter of 100 with 50
		// spare on each side horizontally.
		float diameter = Math.min(contentWidth, contentHeight);
		// The wider stroke sets the inset so neither stroke is clipped; example: widths 8 and 4
		// give an inset of 4.
		float inset = Math.max(barWidth, rimWidth) / 2f;
		float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
		float top = getPaddingTop() + (contentHeight - diameter) / 2f;
		circleBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Start angle 360 equals 0, and a sweep of 360 draws the whole ring.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		// 从12点方向顺时针
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		if (text != null && text.length() > 0) {
			// ascent is negative, so subtracting half of descent plus ascent lowers the baseline
			// until the glyphs' middle sits at the circle's center.
			float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, circleBounds.centerX(), y, textPaint);
		}
	}

	/**
	 * @param degrees 0..360
	 */
	public void setProgress(int degrees) {
		// Out-of-range values are clamped: 400 draws a full circle and -5 draws none.
		progress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}
}

/*
 * Cuts the image, and optionally the whole view with its background, to a rounded rectangle or an
 * oval. It draws into an offscreen layer and then erases the pixels outside the shape with a
 * CLEAR-mode paint. onDraw does this for the padded area and then strokes the border inside it.
 * draw does the same for the full bounds when mutate_background is set. The shape and border come
 * from attributes read once in the constructor.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrotia.goddess.library.R;

/**
 * 圆角/圆形图片: the image (and with mutate_background also the background) is cut to a rounded
 * rectangle or an oval, and a border is drawn along its edge.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius = 0;
	private float borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean oval = false;
	private boolean mutateBackground = false;

	/**
	 * Its CLEAR mode erases the pixels it covers, which is why each clear happens inside a saved
	 * layer.
	 */
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// android:scaleType 由 ImageView 自己读取
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
			borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
			borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
			oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
			mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
			a.recycle();
		}
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mutateBackground) {
			super.draw(canvas);
			return;
		}
		// 背景也一起裁成圆角
		rect.set(0, 0, getWidth(), getHeight());
		// The layer isolates this drawing, so the clear leaves transparent pixels instead of
		// erasing what the parent drew underneath.
		int count = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		clearOutside(canvas, rect);
		canvas.restoreToCount(count);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// With no inner area nothing is drawn, the border included.
		if (rect.width() <= 0 || rect.height() <= 0) {
			return;
		}
		int count = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		clearOutside(canvas, rect);
		canvas.restoreToCount(count);

		// Drawn after the layer is restored so the clear cannot erase it.
		if (borderWidth > 0) {
			float half = borderWidth / 2;
			// A stroke is centered on its path, so moving in by half its width keeps the whole
			// border inside the shape, and the radius shrinks by the same half. Example: radius 20
			// and width 6 give 17.
			rect.inset(half, half);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				float radius = Math.max(0, cornerRadius - half);
				canvas.drawRoundRect(rect, radius, radius, borderPaint);
			}
		}
	}

	/**
	 * 清掉形状以外的像素
	 */
	private void clearOutside(Canvas canvas, RectF bounds) {
		path.reset();
		if (oval) {
			path.addOval(bounds, Path.Direction.CW);
		} else {
			path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// INVERSE_WINDING fills everything outside the shape, so only the outside is cleared.
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, clearPaint);
	}
}

/*
 * A UniversalImageLoader displayer for avatars. It draws the loaded bitmap into a new square of
 * the given size, scaled so the short side fills it, centred, and painted only inside the
 * inscribed circle. The result is then set on the target view.
 */
package com.dalrotia.goddess.library.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形头像: shows the loaded bitmap centre-cropped to a circle of the given size in pixels.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
	private final int size;

	public CircleBitmapDisplayer(int size) {
		this.size = size;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// A size of 0 or less falls back to the bitmap's short side, so the output keeps its
		// resolution.
		int diameter = size > 0 ? size : Math.min(width, height);

		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// 短边缩放到直径, 居中裁剪
		float scale = (float) diameter / Math.min(width, height);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((diameter - width * scale) / 2f, (diameter - height * scale) / 2f);

		// Only drawCircle paints with this shader, so the square's corners are left untouched.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		float radius = diameter / 2f;
		canvas.drawCircle(radius, radius, radius, paint);

		// The new circular bitmap is what the view shows. The loaded bitmap itself is not
		// modified.
		imageAware.setImageBitmap(output);
	}
}

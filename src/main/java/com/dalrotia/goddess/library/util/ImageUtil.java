/*
 * Holds small image helpers. zoomBitmap decodes twice: first only the bounds, then the pixels with
 * a power-of-two sample, and finally it scales exactly to fit inside w x h.
 */
package com.dalrotia.goddess.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	public static int dip2px(Context context, float dpValue) {
		return Utility.dip2px(context, dpValue);
	}

	/**
	 * 读取图片并按比例缩小到 w x h 以内 (宽高比不变, 不放大)。
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap zoomBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read and no pixels are allocated. An unreadable
		// file leaves a width or height of zero or less, which returns null below.
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}

		// 先用2的幂采样, 解码出的图不小于目标尺寸, 省内存
		float scale = Math.min((float) w / width, (float) h / height);
		int sample = 1;
		// Example: a 4000x3000 image into 1000x1000 gives scale 0.25. Sample 2 passes (2000≥1000,
		// 1500≥750) and sample 4 passes (1000≥1000, 750≥750). Sample 8 fails (500<1000), so the
		// sample stays 4.
		while (scale < 1 && width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A scale of 1 or more means the image already fits, so it is returned at its own size and
		// not enlarged.
		if (bitmap == null || scale >= 1) {
			return bitmap;
		}

		// 再精确缩放到目标尺寸以内
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		if (bitmap.getWidth() == newWidth && bitmap.getHeight() == newHeight) {
			return bitmap;
		}
		Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		// createScaledBitmap can hand back the same object. Only a different result lets the
		// sampled bitmap be recycled.
		if (zoomed != bitmap) {
			bitmap.recycle();
		}
		return zoomed;
	}
}
